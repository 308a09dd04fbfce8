/*
 * Carries an account's coin and point balances, the amounts added and used, and two timestamps. It
 * moves them between a server JSON reply, a database row and ContentValues for writing. The six
 * counters are INTEGER columns read as int. moneyTime and pointTime are INTEGER columns read with
 * getLong and optLong, keeping their full long range. Every column name appears in four methods
 * and must stay identical across them.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class CapitalAccountOverviewData extends ModelBase {

    public interface Fields extends Model.Fields {

    }

    private int money;// 金币
    private int point;// 积分
    private int addMoney;
    private int addPoint;
    private int useMoney;
    private int usePoint;
    /**
     * Kept as long to match optLong and getLong below; an absent JSON key gives 0.
     */
    private long moneyTime;
    private long pointTime;

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("money INTEGER");
        schemaList.add("point INTEGER");
        schemaList.add("addMoney INTEGER");
        schemaList.add("addPoint INTEGER");
        schemaList.add("useMoney INTEGER");
        schemaList.add("usePoint INTEGER");
        schemaList.add("moneyTime INTEGER");
        schemaList.add("pointTime INTEGER");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        money = cursor.getInt(cursor.getColumnIndex("money"));
        point = cursor.getInt(cursor.getColumnIndex("point"));
        addMoney = cursor.getInt(cursor.getColumnIndex("addMoney"));
        addPoint = cursor.getInt(cursor.getColumnIndex("addPoint"));
        useMoney = cursor.getInt(cursor.getColumnIndex("useMoney"));
        usePoint = cursor.getInt(cursor.getColumnIndex("usePoint"));
        moneyTime = cursor.getLong(cursor.getColumnIndex("moneyTime"));
        pointTime = cursor.getLong(cursor.getColumnIndex("pointTime"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            // optInt returns 0 for an absent or non-numeric key, so a partial reply zeroes the
            // missing counters instead of keeping older values.
            money = json.optInt("money");
            point = json.optInt("point");
            addMoney = json.optInt("addMoney");
            addPoint = json.optInt("addPoint");
            useMoney = json.optInt("useMoney");
            usePoint = json.optInt("usePoint");
            moneyTime = json.optLong("moneyTime");
            pointTime = json.optLong("pointTime");
            return true;
        }
        return false;
    }
    
    @Override
    public void fillTimestamps(ContentValues values) {
        // Writes each field under its schema column name after the inherited values, so the
        // ContentValues can fill every column addSchemaColumns declared.
        super.fillTimestamps(values);
        values.put("money", money);
        values.put("point", point);
        values.put("addMoney", addMoney);
        values.put("addPoint", addPoint);
        values.put("useMoney", useMoney);
        values.put("usePoint", usePoint);
        values.put("moneyTime", moneyTime);
        values.put("pointTime", pointTime);
    }


}
