/*
 * Stores downloaded shared-state records in the SQLite table mydownloadconfig and reads them back.
 * Writes build ContentValues from a ShareStateInfo. Its md5 column holds the trimmed concatenation
 * of create time, vss id, package, resolution and nickname, and delete and exists rebuild this key
 * to find rows. Reads map each cursor row to a StateAllInfo. toShareStates strips the other fields
 * out of that key to recover the nickname. Each insert, delete, query and exists call runs inside
 * synchronized(LOCK).
 */
package com.zenverex.virtualtouchutil1.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.entity.ShareStateInfo;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class StateDao {
    
    /**
     * Static, so every StateDao instance locks on the same object.
     */
    public static String LOCK = "fileLock";
    
    static final String TABLE_NAME = "mydownloadconfig";
    
    SQLiteDatabase database;
    
    public StateDao(Context context) {
        super();
        database = DbHelper.getDatabase(context);
        LogUtil.i("datapath", database.getPath());
    }

    /**
     * Reads columns by name and marks every row as downloaded.
     */
    public static StateAllInfo fromCursor(Cursor c) {
        if (null != c) {
            StateAllInfo info = new StateAllInfo();
            info.setVssid(c.getString(c.getColumnIndex("vssid")));
            info.setDate(c.getString(c.getColumnIndex("create_time")));
            info.setMd5(c.getString(c.getColumnIndex("md5")));
            info.setDownload(true);
            info.setContent(c.getString(c.getColumnIndex("content")));
            info.setPngPath(c.getString(c.getColumnIndex("pngPath")));
            info.setDescription(c.getString(c.getColumnIndex("description")));
            info.setResolution(c.getString(c.getColumnIndex("resolution")));
            // Size is the character count of content; 1200 characters give 1200, whatever the byte
            // encoding.
            info.setStateFileSize(c.getString(c.getColumnIndex("content")).length());
            info.setGamePkg(c.getString(c.getColumnIndex("pkg")));
            info.setBrand(c.getString(c.getColumnIndex("brand")));
            info.setMobile_model(c.getString(c.getColumnIndex("mobile_model")));
            return info;
        } else {
            return null;
        }
    }

    public ContentValues toValues(ShareStateInfo info, String content) {
        ContentValues values = null;
        if (null != info) {
            values = new ContentValues();
            values.put("vssid", info.getVss_id());
            // Create time "t1", vss id 42, pkg "p", resolution "r" and nickname "n" give
            // "t142prn"; a null field is written as "null" by string concatenation.
            values.put("md5", (info.getCreate_time() + info.getVss_id() + info.getPkg() + info.getResolution() + info.getNickname()).trim());
            values.put("content", content);
            // For example, pkg "p", time "t1" and id 42 give statePath/p/t142.png.
            values.put("pngPath", CloudConfigPrefs.statePath + File.separator + info.getPkg() + File.separator + info.getCreate_time() + info.getVss_id() + ".png");
            
            values.put("pkg", info.getPkg());
            values.put("brand", info.getBrand());
            values.put("mobile_model", info.getMobile_model());
            values.put("resolution", info.getResolution());
            values.put("description", info.getTitle());
            values.put("create_time", info.getCreate_time());
        }

        // Null when info is null.
        return values;
    }
    
    public int insert(ShareStateInfo state, String content) {
        int result = -1;
        synchronized(LOCK) {
            int id = -1;
            try {
                // insert returns the new row id or -1; only an id above 0 yields 1.
                id = (int) database.insert(TABLE_NAME, null, toValues(state, content));
            }catch (Exception e) {
                e.printStackTrace();
            }
            
            if (id > 0) {
                result = 1;
            }
        }
        
        return result;
    }
    
    public int delete(ShareStateInfo state) {
        int result = -1;
        synchronized(LOCK) {
            int count = -1;
            // Same key as toValues builds, trimmed below, so only rows written from identical
            // field values are removed.
            String key = state.getCreate_time() + state.getVss_id() + state.getPkg() + state.getResolution() + state.getNickname();
            if (!StringUtil.isNullOrEmpty(key)) {
                count = database.delete(TABLE_NAME, "md5=?", new String[] {
                        key.trim()
                });
            }
    
            if (count > 0) {
                result = 1;
            }
        }

        return result;
    }

    public ArrayList<StateAllInfo> queryByVssid(final String vssid) {
        ArrayList<StateAllInfo> list;
        synchronized(LOCK) {
            list = new ArrayList<StateAllInfo>();
            // vssid is matched against the trimmed argument; a null argument throws on trim.
            Cursor c =  database.query(TABLE_NAME, null, "vssid=?", new String[] {vssid.trim()}, null, null, null);
            while(c.moveToNext()) {
                list.add(fromCursor(c));
            }
            
            c.close();
        }
        
        return list;
    }

    /**
     * Returns an empty StateAllInfo rather than null when nothing matches; with several matches,
     * only the first row is used.
     */
    public StateAllInfo getByVssid(final int vssid) {
        synchronized(LOCK) {
            StateAllInfo info = new StateAllInfo();
            Cursor c = database.query(TABLE_NAME, null, "vssid=?", new String[] {("" + vssid).trim()}, null, null, null);
            if (c.moveToNext()) {
                info = fromCursor(c);
            }
            
            c.close();
            return info;
        }
    }

    public boolean exists(ShareStateInfo state) {
        synchronized(LOCK) {
            String key = state.getCreate_time() + state.getVss_id() + state.getPkg() + state.getResolution() + state.getNickname();
            if (!StringUtil.isNullOrEmpty(key)) {
                Cursor cs = database.query(TABLE_NAME, null, "md5=?", new String[] {key.trim()}, null, null, null);
                // true as soon as one row matches; the cursor is closed on both paths.
                if (cs.moveToFirst()) {
                    cs.close();
                    return true;
                }
                if (cs != null) {
                    cs.close();
                }
            }
        }
        
        return false;
    }

    public ArrayList<StateAllInfo> queryByPkg(String pkg) {
        ArrayList<StateAllInfo> list;
        synchronized(LOCK) {
            list = new ArrayList<StateAllInfo>();
            Cursor c =  database.query(TABLE_NAME, null, "pkg=?", new String[] {pkg.trim()}, null, null, null);
            while(c.moveToNext()) {
                list.add(fromCursor(c));
            }
            
            c.close();
        }
        
        return list;
    }

    /**
     * Each vssid is followed by "|": vssids 3 and 7 give "3|7|", and no rows give an empty string.
     */
    public String joinVssids(String pkg) {
        ArrayList<StateAllInfo> list = queryByPkg(pkg);
        
        String vssidsString = "";
        for (StateAllInfo info : list) {
            vssidsString = vssidsString + info.vssid + "|";
        }
        
        return vssidsString;
    }

    public ArrayList<ShareStateInfo> toShareStates(String pkg) {
        ArrayList<StateAllInfo> list = queryByPkg(pkg);
        
        ArrayList<ShareStateInfo> states = new ArrayList<ShareStateInfo>();
        for (StateAllInfo state : list) {
            ShareStateInfo info = new ShareStateInfo();
            info.setAvatar(state.getPngPath());
            info.setBrand(state.getBrand());
            info.setCreate_time(state.getDate());
            // The table stores no counts, so both counts are set to -1 and isdigg to 0.
            info.setDigg_count(-1);
            info.setDownload_count("-1");
            info.setIsdigg(0);
            info.setMobile_model(state.getMobile_model());
            // Deletes the date, vssid, package and resolution text from the stored key. Key
            // "t142prn" with "t1", "42", "p" and "r" leaves "n"; replace removes every occurrence,
            // so a nickname containing one of those strings loses it too.
            info.setNickname(state.getMd5().replace(state.getDate(), "").replace(state.getVssid(), "").replace(state.getGamePkg(), "").replace(state.getResolution(), ""));
            info.setPkg(state.getGamePkg());
            info.setResolution(state.getResolution());
            info.setTitle(state.getDescription());
            // Integer.valueOf throws NumberFormatException if the stored vssid is not a decimal
            // integer.
            info.setVss_id(Integer.valueOf(state.getVssid()));
            
            states.add(info);
        }
        
        return states;
    }
    
}
