/*
 * Shared string constants for server requests. The METHOD_ values name remote operations such as
 * fetching video lists, blacklists and ads, or adding logs and ad counts. The PARAM_ values and
 * MOVIE_DATA_TYPE name request parameters.
 */
package com.rentatix.live.common;

public class Params {

    public static final String PARAM_PAGENUMBER = "pageNumber";

    public static final String PARAM_PAGESIZE = "pageSize";

    public static final String METHOD_GETVIDEOLIST = "getVideoList";

    public static final String MOVIE_DATA_TYPE = "movieDataType";

    public static final String METHOD_GETVIDEOBLACKLIST = "getVideoBlackList";

    public static final String METHOD_ADDBLACKLIST = "addBlackList";

    public static final String METHOD_GETRANDOMADV = "getRandomAdv";

    public static final String METHOD_GETRANDOMNAMECARDADV = "getRandomNameCardAdv";

    public static final String METHOD_ADDLOG = "addLog";

    public static final String METHOD_ADDYTUBELOG = "addytubeLog";

    public static final String METHOD_GETADVLIST = "getAdvList";

    public static final String METHOD_GETADVLISTBYTYPE = "getAdvListByType";

    /**
     * A parameter key, unlike the METHOD_ values around it.
     */
    public static final String PARAM_NAME = "name";

    public static final String METHOD_ADDADVCLICKCOUNT = "addAdvClickCount";

    public static final String METHOD_ADDADVVIEWCOUNT = "addAdvViewCount";
}
