/*
 * Frees storage for a recorder by deleting video files from the movie folder together with their
 * rows in the TMOVIE table. Two methods remove files on disk that match no database row. Two
 * others delete rows in the order getMovieDataAll_ASC returns them until a byte target is met.
 * Another walks the folder in date order, keeping entries flagged as saved. Each method that
 * deletes a file itself also hands that path to Util.deleteSrtFile, and three of them call
 * Common.scanMovieFile after deleting. All database work goes through the one DBHelper made in the
 * constructor.
 */
package com.rentatix.live.common;

import android.content.Context;

import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.util.FileCopyUtil;
import com.rentatix.live.util.MemoryStatus;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.MemoryVo;
import com.rentatix.live.vo.MovieData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileManager {
    private final YWMLog logger = new YWMLog(FileManager.class);
    private Context context;
    /**
     * One DBHelper is built per FileManager and used for every TMOVIE lookup and row deletion
     * below.
     */
    private DBHelper dbHelper;

    public FileManager(Context context) {
        this.context = context;
        this.dbHelper = new DBHelper(context);
    }

    /**
     * Deletes movie files that are not registered in the database
     * until enough memory for recording has been freed.
     *
     * @throws Exception
     */
    public void removeGarbageFile() throws Exception {
        // Bytes still to free. A negative value means the free space already covers the need, and
        // -1 also comes back when the free size can't be read, so in both cases nothing is
        // deleted.
        long length = getRequestMemoryForRocording();
        if (length < 0) {
            return;
        }
        String sourcePath = Common.getMovieFolderPath(context);
        File FileSrc = new File(sourcePath);
        if (FileSrc == null || !FileSrc.isDirectory()) return;
        String list[] = FileSrc.list();

        if (list == null || list.length <= 0) return;
        // Loaded once before the loop. A file counts as registered only when a row's filename
        // equals the full path built below, so rows must store that exact form.
        List<MovieData> listMovieData = dbHelper.getMovieDataAll();
        for (int i = 0; i < list.length; i++) {
            // Checked before each file, so deletion stops once the freed bytes have pushed the
            // target below zero.
            if (length < 0) {
                return;
            }

            // Subtitle files are never removed on their own; they go with their video through
            // Util.deleteSrtFile.
            if (list[i].trim().contains(".srt")) continue;

            String path = sourcePath + "/" + list[i];
            File file = new File(path);
            if (!file.exists()) continue;
            boolean bExist = false;
            if (listMovieData != null && listMovieData.size() > 0) {
                for (int j = 0; j < listMovieData.size(); j++) {
                    MovieData data = listMovieData.get(j);
                    if (data.getFilename().equals(path)) {
                        bExist = true;
                        break;
                    }
                }
            }

            if (!bExist) {
                logger.e("file deleted-->" + file.getPath());
                // The size is read before deleting, since a file that no longer exists reports
                // length 0. Only a successful delete lowers the target.
                long filelength = file.length();

                if (file.delete()) {
                    Util.deleteSrtFile(path);
                    length -= filelength;
                }

            }

        }//end for
    }

    /**
     * Deletes all movie files that are not registered in the database.
     *
     * @throws Exception
     */
    public void removeGarbageFileAll() throws Exception {
        String sourcePath = Common.getMovieFolderPath(context);
        File FileSrc = new File(sourcePath);
        if (FileSrc == null || !FileSrc.isDirectory()) return;
        String list[] = FileSrc.list();

        if (list == null || list.length <= 0) return;
        List<MovieData> listMovieData = dbHelper.getMovieDataAll();
        // Same matching as removeGarbageFile but with no byte target, so every unregistered
        // non-subtitle file in the folder is removed.
        for (int i = 0; i < list.length; i++) {
            if (list[i].trim().contains(".srt")) continue;
            String path = sourcePath + "/" + list[i];
            File file = new File(path);
            if (!file.exists()) continue;
            boolean bExist = false;
            if (listMovieData != null && listMovieData.size() > 0) {
                for (int j = 0; j < listMovieData.size(); j++) {
                    MovieData data = listMovieData.get(j);
                    if (data.getFilename().equals(path)) {
                        bExist = true;
                        break;
                    }
                }
            }

            if (!bExist) {
                logger.e("file deleted-->" + file.getPath());

                if (file.delete()) {
                    Util.deleteSrtFile(path);
                }

            }

        }//end for
    }

    /**
     * Deletes rows and their files, in the order getMovieDataAll_ASC returns them, until room for
     * one recording interval plus a margin has been freed.
     */
    public void removeFileToRecording() throws Exception {
        int interval = RecordPreferences.getRecordInterval(context);
        long oneSecBytes = AutoBoyPerferernce.getOneSecondFileAmount(context);
        long reqDelSize = 0;
        if (oneSecBytes > 0) {
            // The interval is multiplied by the stored per-second byte amount. When that amount
            // isn't positive, 1 MiB per second is assumed instead.
            reqDelSize = interval * oneSecBytes;
        } else {
            reqDelSize = interval * (1024 * 1024L);
        }

        if (reqDelSize > 0) {
            // Adds a 5% margin. For an interval of 60 and 2,000,000 bytes per second, 120,000,000
            // becomes 126,000,000. A zero or negative size ends the method.
            reqDelSize += (reqDelSize / 20);
        } else {
            return;
        }

        logger.e("reqDelSize------->" + reqDelSize);
        List<MovieData> listData = dbHelper.getMovieDataAll_ASC();
        if (listData != null && listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                if (reqDelSize <= 0) {
                    break;
                }
                // The file is touched only after its row is gone. The target drops by the size
                // stored in the row, not by the size on disk.
                if (dbHelper.deleteRow("TMOVIE", "IDX", listData.get(i).getIdx()) > 0) {
                    long filesize = listData.get(i).getFilesize();
                    String finename = listData.get(i).getFilename();
                    File file = new File(finename);
                    reqDelSize -= filesize;
                    file.delete();
                    Common.scanMovieFile(context, file);
                    Util.deleteSrtFile(finename);
                }
            }
        }
    }

    /**
     * Returns the number of bytes that must be freed for recording
     * (minimum recording memory plus a 512MB margin), or -1 if the available memory is unknown.
     *
     * @return
     */
    private long getRequestMemoryForRocording() {
        long length = -1;
        long availableMemory = MemoryStatus.getAvailableExternalMemorySize(Constants.getRootPath());
        if (availableMemory == -1) {
            return length;
        }
        long requestMin = Common.getRequestMinMemoryForRecording(this.context);
        // 512 MiB margin on top of the minimum. With a 1024 MiB minimum and 1200 MiB free, 336 MiB
        // must be freed. A negative result means no files need to go.
        long memoryByte = 1024 * 1024 * 512;

        length = requestMin + memoryByte - availableMemory;
        return length;
    }

    /**
     * Deletes the oldest recordings while the total recorded size plus the current file
     * exceeds the user's maximum file amount.
     */
    public void checkFileAmount(long currentFileLength) {
        long userAmountM = RecordPreferences.getMaxFileAmount(context);
        // Megabytes from the preference are turned into bytes, so 4096 becomes 4,294,967,296.
        long userAmountByte = userAmountM * 1024 * 1024;

        // The total is the sum of filesize over TMOVIE rows, so files in the folder with no row
        // don't count toward the limit.
        Map<String, String> fileAmount = dbHelper.selectOne("select sum(filesize) as total_filesize from TMOVIE");
        if (fileAmount != null) {
        	
        	//파일 총 사용량 += 현재 녹화 중인 파일의 길이
            long currentFolderAmount = UaTools.getValue(fileAmount.get("total_filesize"), 0) + currentFileLength;
            logger.d("[" + currentFolderAmount + "] is currentFolderAmount");
            
            //파일 총 사용량 초과된 용량
            long reqDelSize = currentFolderAmount - userAmountByte;
            logger.d("reqDelSize-->" + reqDelSize);
            
            // With that 4096 MiB limit, rows totalling 4,200,000,000 bytes and a 200,000,000-byte
            // file in progress give 105,032,704 bytes to free.
            if (reqDelSize > 0) {
            	
            	//파일 리스트에서 오래된순으로 정렬
                List<MovieData> listData = dbHelper.getMovieDataAll_ASC();
                //리스트가 null이 아니면
                if (listData != null && listData.size() > 0) {
                	
                	//초과된 용량이 0보다 크면
                    for (int i = 0; i < listData.size(); i++) {
                        if (reqDelSize <= 0) {
                            break;
                        }
                        // Size and path are taken from the row first, because the file is removed
                        // only after the row delete succeeds.
                        long filesize = listData.get(i).getFilesize();
                        String finename = listData.get(i).getFilename();
                        File file = new File(finename);
                        
                        //오래된 녹화파일 db에서 삭제
                        if (dbHelper.deleteRow("TMOVIE", "IDX", listData.get(i).getIdx()) > 0) {
                            reqDelSize -= filesize;
                            file.delete();
                            Common.scanMovieFile(context, file);
                            Util.deleteSrtFile(finename);
                        }
                    }//end for
                } //end if
            }//end if
        } //end if
    }

    /**
     * Limits the size of the temporary video folder.
     *
     * @throws Exception
     */
    public void checkTempFileAmount() throws Exception {
        String evtPath = Common.getVideoTempPath(context);
        FileCopyUtil copyUtil = new FileCopyUtil();
        // Capacity control for the temp folder is handed entirely to FileCopyUtil, with the fixed
        // TEMP_FILE_MAX_SIZE as the limit.
        copyUtil.deleteFileByCapacity(evtPath, Constants.TEMP_FILE_MAX_SIZE);
    }

    /**
     * Deletes the movie folder's files in date order, skipping saved ones,
     * until the folder is smaller than the user's maximum file amount.
     *
     * @throws Exception
     */
    public void checkMaxFileAmount() throws Exception {
        String sourcePath = Common.getMovieFolderPath(context);

        // The byte limit, or -1 when the folder is already below it. In that case nothing is
        // scanned.
        long length = getUsedFileAmount(sourcePath);
        logger.e("checkFileAmount-->" + length);
        
        if (length < 0) {
            return;    
        }
        FileCopyUtil copyUtil = new FileCopyUtil();

        File file = new File(sourcePath);
        if (file.isDirectory()) {
            String[] list = file.list();
            List<File> listFile = new ArrayList<File>();
            for (int i = 0; i < list.length; i++) {
                String path = sourcePath + File.separator + list[i];
                file = new File(path);
                if (file != null) listFile.add(file);
            }
            // The list is handed to fileListBySortDate and then walked in whatever order that call
            // leaves it.
            copyUtil.fileListBySortDate(listFile);
            for (File f : listFile) {
                // The folder size is measured again before every file, so deletion stops as soon
                // as usage drops below the limit. Usage exactly at the limit still deletes.
                long usedLength = copyUtil.getFolderSize(sourcePath);
                if (usedLength < length) {
                    return;
                } else {

                    if (f == null) continue;
                    if (!f.exists()) continue;

                    MovieData movieData = dbHelper.getMovieDataByFileName(f.getPath());

                    String filePath = f.getPath();
                    if (movieData != null) {
                        // Rows flagged as saved keep both the file and the row. Files with no row
                        // are deleted without any database change.
                        if (movieData.getIsSave() == 1) {
                            continue;
                        } else {
                            f.delete();
                            Common.scanMovieFile(context, f);
                            dbHelper.deleteRow("TMOVIE", "IDX", movieData.getIdx());
                        }

                    } else {
                        f.delete();
                        Common.scanMovieFile(context, f);
                    }
                    Util.deleteSrtFile(filePath);
                }
            }
        }
    }

    /**
     * Returns the user's maximum file amount in bytes, or -1 if the folder is still below it.
     *
     * @return
     */
    private long getUsedFileAmount(String sourcePath) {
        long userAmountM = RecordPreferences.getMaxFileAmount(context);
        // Returns the limit itself when usage equals or exceeds it. With a 2048 MiB limit and
        // 2,200,000,000 bytes used, 2,147,483,648 comes back.
        long userAmountByte = userAmountM * 1024 * 1024;

        long currentFolderAmount = Util.getFolderSize(sourcePath);
        if (userAmountByte > currentFolderAmount) {
            userAmountByte = -1;
        }
        return userAmountByte;
    }

    /**
     * Reads the total and available external memory in GB.
     *
     * @return
     */
    private MemoryVo getMemoryInfo() {
        MemoryVo memoryVo = new MemoryVo();
        long totalMemory = MemoryStatus.getTotalExternalMemorySize(Constants.getRootPath());
        long availableMemory = MemoryStatus.getAvailableExternalMemorySize(Constants.getRootPath());
        if (totalMemory != -1 && availableMemory != -1) {
            // Bytes become GiB through three divisions by 1024, so 32,212,254,720 bytes gives
            // 30.0. If either reading is -1, only the error flag is set.
            double d_totalMemory = Double.parseDouble(String.valueOf(totalMemory)) / 1024 / 1024 / 1024;
            double d_availableMemory = Double.parseDouble(String.valueOf(availableMemory)) / 1024 / 1024 / 1024;
            d_totalMemory = d_totalMemory * 100 / 100;
            d_availableMemory = d_availableMemory * 100 / 100;
            memoryVo.setTotalMemory(d_totalMemory);
            memoryVo.setAvailableMemory(d_availableMemory);
        } else {
            memoryVo.setExistError(true);
        }
        return memoryVo;
    }

}
