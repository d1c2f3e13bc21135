/** Part of the stand-in for the download library com.huxq17.download: the downloads' records, in SQLite. */
package com.huxq17.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huxq17.download.core.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public final class DBService extends SQLiteOpenHelper {
    private static DBService instance;

    private DBService(Context context) {
        super(context, "pump.db", null, 1);
    }

    public static synchronized void init(Context context) {
        instance = new DBService(context.getApplicationContext());
    }

    public static synchronized DBService getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (id TEXT PRIMARY KEY, url TEXT, file_path TEXT, create_time INTEGER,"
                + " status TEXT, content_length INTEGER, completed_size INTEGER, error_code INTEGER, rename_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getUrl());
        values.put("file_path", info.getFilePath());
        values.put("create_time", info.getCreateTime());
        values.put("status", info.getStatus().name());
        values.put("content_length", info.getContentLength());
        values.put("completed_size", info.getCompletedSize());
        values.put("error_code", info.getErrorCode());
        values.put("rename_name", info.getDownloadDetailsInfo().getRenameName());
        getWritableDatabase().replace("download", null, values);
    }

    public void updateInfo(com.huxq17.download.core.DownloadDetailsInfo details) {
        ContentValues values = new ContentValues();
        values.put("rename_name", details.getRenameName());
        getWritableDatabase().update("download", values, "id = ?", new String[]{details.getId()});
    }

    /** Marks the downloads that a former process left running as stopped. */
    public void stopRunning() {
        ContentValues values = new ContentValues();
        values.put("status", DownloadInfo.Status.STOPPED.name());
        getWritableDatabase().update("download", values, "status = ?", new String[]{DownloadInfo.Status.RUNNING.name()});
    }

    public void delete(String id) {
        getWritableDatabase().delete("download", "id = ?", new String[]{id});
    }

    public DownloadInfo get(String id) {
        List<DownloadInfo> found = query("id = ?", id);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<DownloadInfo> query(String selection, String... args) {
        List<DownloadInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("download", null, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo(c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(8));
                info.setStatus(DownloadInfo.Status.valueOf(c.getString(4)));
                info.setContentLength(c.getLong(5));
                info.setCompletedSize(c.getLong(6));
                info.setErrorCode(c.isNull(7) ? null : c.getInt(7));
                info.setProgress(info.getContentLength() > 0 ? (int) (info.getCompletedSize() * 100 / info.getContentLength()) : 0);
                info.setFinished(info.isFinished() ? 1 : 0);
                list.add(info);
            }
        }
        return list;
    }
}
