// Stand-in for the outside greenDAO migration helper (com.github.yuweiguocn:GreenDaoUpgradeHelper):
// only the members this app calls (DBOpenHelper.onUpgrade).
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the rows of the given DAOs' tables across a schema upgrade: each existing table is
 * renamed to a temp table, the listener drops and recreates all tables, then the columns that the
 * old and new table share are copied back and the temp table is dropped. A new NOT NULL column
 * that the old table lacks is filled with "" (TEXT) or 0 (other types).
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> kept = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                db.execSQL("ALTER TABLE " + quote(table) + " RENAME TO " + quote(table + TEMP_SUFFIX));
                kept.add(table);
            }
        }

        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (String table : kept) {
            String temp = table + TEMP_SUFFIX;
            Set<String> oldColumns = new HashSet<>();
            for (String[] column : columns(db, temp)) {
                oldColumns.add(column[0]);
            }
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            List<Object> args = new ArrayList<>();
            for (String[] column : columns(db, table)) {
                String name = column[0];
                if (oldColumns.contains(name)) {
                    append(into, quote(name));
                    append(select, quote(name));
                } else if ("1".equals(column[2])) {
                    append(into, quote(name));
                    append(select, "?");
                    args.add("TEXT".equalsIgnoreCase(column[1]) ? (Object) "" : 0);
                }
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select
                        + " FROM " + quote(temp), args.toArray());
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Each entry: column name, declared type, "1" when NOT NULL. */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> result = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int name = cursor.getColumnIndex("name");
            int type = cursor.getColumnIndex("type");
            int notNull = cursor.getColumnIndex("notnull");
            while (cursor.moveToNext()) {
                result.add(new String[]{cursor.getString(name), cursor.getString(type),
                        String.valueOf(cursor.getInt(notNull))});
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void append(StringBuilder builder, String part) {
        if (builder.length() > 0) {
            builder.append(", ");
        }
        builder.append(part);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
