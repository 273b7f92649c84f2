/*
 * Background task that writes an SRT subtitle file beside a recorded movie and stores the subtitle
 * path on the movie record. doInBackground holds a wake lock named after this class while
 * createSrtFile writes one cue per second of recording, then saves the path with
 * DBHelper.updateSubTitle. Each cue shows the wall-clock time in the app's date pattern, plus the
 * movie's address when it has one. The result carries true on success and false on any exception,
 * and onPostExecute adds nothing to the base behavior.
 */
package com.rentatix.live.task;

import android.content.Context;

import com.rentatix.live.common.Common;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.MovieData;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Date;

public class CreateSrtFileTask extends TokAsyncTask{

    private Context context;
    private DBHelper dbHelper;
    private MovieData movieData;
    private DecimalFormat gpsFormat = new DecimalFormat("#.######");

    public CreateSrtFileTask(Context context, DBHelper dbHelper, MovieData movieData) {
        this.context = context;
        this.movieData = movieData;
        this.dbHelper = dbHelper;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        try {
            // The finally block stops this same named lock whether the write succeeds or throws.
            AutoBoyWakeLockManager.start(context, CreateSrtFileTask.class.getName());
            String subTitle = createSrtFile(movieData);
            // createSrtFile returns the path or throws, so this check passes whenever no exception
            // occurred.
            if (subTitle != null) {
                movieData.setSubTitle(subTitle);
                dbHelper.updateSubTitle(movieData);
            }
            return new AsyncTaskResult<Object>(Boolean.valueOf(true));

        } catch (Exception e) {
            return new AsyncTaskResult<Object>(Boolean.valueOf(false));
        } finally {
            AutoBoyWakeLockManager.stop(context, CreateSrtFileTask.class.getName());
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> updateCheckResultResult) {
        super.onPostExecute(updateCheckResultResult);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    private String createSrtFile(MovieData movieData) throws IOException {

        int SRTcount = 1;

        // get path
        String file_path = movieData.getFilename();
        // The subtitle path swaps the extension, so "/x/clip.mp4" becomes "/x/clip.srt"; a name
        // without a dot makes lastIndexOf return -1, substring throws, and the task returns false.
        String sub_str = file_path.substring(0, file_path.lastIndexOf("."));

        StringBuilder builder = new StringBuilder(sub_str);
        sub_str = String.valueOf(builder);

        StringBuilder str_path = new StringBuilder(sub_str);
        str_path.append(".srt");
        String subtitle_path = String.valueOf(str_path);

        FileOutputStream fos = new FileOutputStream(subtitle_path);
        // The text is written as UTF-16 through a buffered writer.
        OutputStreamWriter oWriter = new OutputStreamWriter(fos, "UTF16");
        BufferedWriter out = new BufferedWriter(oWriter);

        String dateTimeStr = Common.getDateTypeStr(context);
        String str_date = null;
        String strStartTime = null;
        String strEndTime = null;
        String textSpeed = null;
        String textLocation = null;

        Date startDate = new Date(movieData.getStarttime());
        Date endDate = new Date(movieData.getEndtime());

        // One cue for each whole second DateUtil counts between start and end; zero or a negative
        // count leaves an empty file.
        int SRTcountMax = DateUtil.secondDiff(startDate, endDate);

        if (SRTcountMax > 0) {

            for (int i = 0; i < SRTcountMax; i++) {

                // For loop index i, SRTcount is i+1, so cue 1 spans offsets 0 s to 1 s, cue 2
                // spans 1 s to 2 s, and so on; both ends go to Util.getSrtTime relative to the
                // start time.
                long SRTc1 = movieData.getStarttime() + (i) * 1000;
                long SRTc2 = movieData.getStarttime() + (SRTcount) * 1000;
                str_date = DateUtil.mills2StrDate(SRTc1, dateTimeStr);
                textSpeed = String.format("[%s]", str_date);

                strStartTime = Util.getSrtTime(movieData.getStarttime(), SRTc1);
                strEndTime = Util.getSrtTime(movieData.getStarttime(), SRTc2);
                // Once set, textLocation holds the same movie address for every later cue.
                if (!UaTools.isNull(movieData.getAddress())) {
                    textLocation = movieData.getAddress();
                }

                // Each block follows SRT layout: index, "start --> end", text lines, then a blank
                // line.
                out.write(String.valueOf(SRTcount));
                out.newLine();
                out.write(strStartTime);
                out.write(" --> ");
                out.write(strEndTime);
                out.newLine();
                out.write(textSpeed);
                out.newLine();
                if (textLocation != null) {
                    out.write(textLocation);
                    out.newLine();
                }

                out.newLine();
                SRTcount++;
            }
        }

        // Closing the buffered writer flushes it and closes the wrapped writer and file stream.
        out.close();
        return subtitle_path;
    }
}
