/*
 * Maps the tb_version table to an ORMLite entity with a generated integer key and string version
 * and time columns.
 */
package com.evrolia.gxdd.base.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 程序版本信息
 */
@DatabaseTable(tableName = "tb_version")
public class VersionRecord implements Serializable{
    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "version")
    public String versionName;
    @DatabaseField(columnName = "time")
    public String updateTime;

    @Override
    public String toString() {
        // Labels the key as generatedId.
        return "Version{" +
                "generatedId=" + id +
                ", version='" + versionName + '\'' +
                ", time='" + updateTime + '\'' +
                '}';
    }
}
