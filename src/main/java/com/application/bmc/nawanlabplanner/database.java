/*
 * Keeps the planner's local data in one SQLite database. It holds month-level plans, per-visit
 * plans for the employee and for a manager view, doctor classes, bricks, doctors, products,
 * doctors of each employee and SPO details. A caller constructs the class with a Context, calls
 * open() to build the nested Helper and get a writable connection in the db field, then calls the
 * insert, query, update and delete methods, which all share that one connection, and finally calls
 * close(). Each bulk loader takes a JSON array and inserts its elements inside one transaction, so
 * a batch is kept whole or dropped whole, while the dump methods drop and recreate a single table
 * to empty it. Query methods return rows as lists of strings in fixed positions, or as Products
 * and SpoDetailData objects, and most queries and updates also match on an employee id column.
 */
package com.application.bmc.nawanlabplanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.bmc.nawanlabplanner.GetterSetter.Products;
import com.application.bmc.nawanlabplanner.Models.SpoDetailData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one SQLiteDatabase connection that stays null until open() runs; every data method uses
 * the db field directly, so calling any of them before open() throws a NullPointerException.
 */
public class database {

    /**
     * The file name handed to the helper; the platform keeps the database under this name in the
     * app's own database directory, so a different name opens a separate, empty database instead
     * of the existing one.
     */
    public static final String db_name = "HudsonPlanner";
    /**
     * Table names used by some methods; the CREATE and DROP statements and several queries spell
     * the same names as literals, so renaming a table means changing both the constant and every
     * literal.
     */
    public static final String db_table1 = "CallPlannerMonthLevel";
    public static final String db_table2 = "CallPlannerMioLevel";
    public static final String db_table3 = "DoctorClasses";
    public static final String db_table4 = "DoctorBricks";
    public static final String db_table5 = "Doctors";
    public static final String db_table6 = "Products";
    public static final String db_table7 = "SpoDetails";
    public static final String db_table9 = "DoctorOfEmployee";
    public static final String db_table10 = "CallPlannerManagerLevel";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates every table and so discards all stored rows; lowering it makes opening an existing
     * file fail with the default downgrade error.
     */
    public static final int db_version = 13;

    /**
     * Created anew by each open(); close() depends on it having been set.
     */
    private Helper helper;
    /**
     * Kept only so open() can pass it to the Helper.
     */
    private final Context con;

    /**
     * The connection every query and write goes through, assigned by open() from
     * getWritableDatabase().
     */
    private SQLiteDatabase db;

    /**
     * Lets the platform build the schema on first use and rebuild it when db_version changes; it
     * keeps no state of its own beyond what SQLiteOpenHelper holds.
     */
    public static class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, database.db_name, null, database.db_version);
        }

        /**
         * Runs once, when the database file does not exist yet. Each table gets a local
         * autoincrement id next to the ids from the source data, so rows can be addressed even
         * when a source id repeats. Columns declared INTEGER use SQLite type affinity: the strings
         * the insert methods supply are stored as integers when they look numeric and as text
         * otherwise.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE CallPlannerMonthLevel(id INTEGER PRIMARY KEY AUTOINCREMENT, pk_CPM_CallPlannerMonthLevelID INTEGER ," +
                    "CPM_PlanMonth TEXT ," +
                    "CPM_Description TEXT ," +
                    "CPM_IsEditable INTEGER ," +
                    "fk_CPM_EMP_EmployeeID INTEGER ," +
                    "CPM_PlanStatus TEXT ," +
                    "CPM_PlanStatusReason TEXT ," +
                    "fk_CPM_EMP_AuthorityEmployeeID INTEGER ," +
                    "CPM_CreateDateTime TEXT ," +
                    "CPM_UpdateDateTime TEXT," +
                    "EmployeeID INTEGER );");

            // Employee plan rows. MasterId groups rows that belong together, and
            // fk_CPI_CPM_CallPlannerMonthLevelID points at pk_CPM_CallPlannerMonthLevelID of a
            // month-level row, which is the join the visit-count queries rely on.
            db.execSQL("CREATE TABLE CallPlannerMioLevel(id INTEGER PRIMARY KEY AUTOINCREMENT, MasterId INTEGER ," +
                    "pk_CPI_CallPlannerMIOLevelID INTEGER ," +
                    "fk_CPI_CPM_CallPlannerMonthLevelID INTEGER ," +
                    "CPI_PlanDateTimeFrom TEXT ," +
                    "CPI_PlanDateTimeTo TEXT ," +
                    "CPI_IsEditable INTEGER ," +
                    "fk_CPI_CPA_CallPlannerActivityID INTEGER ," +
                    "fk_CPI_DOC_DoctorID INTEGER ," +
                    "CPI_Description TEXT ," +
                    "CPI_PlanStatus TEXT ," +
                    "CPI_PlanStatusReason TEXT ," +
                    "fk_CPI_EMP_AuthorityEmployeeID INTEGER ," +
                    "CPI_CreateDateTime TEXT ," +
                    "CPI_UpdateDateTime TEXT ," +
                    "EmployeeID TEXT ," +
                    "ProducIds INTEGER ," +
                    "DoctorName INTEGER ," +
                    "SpoId TEXT);");

            // Classes and bricks are stored per Date and employee, and that pair is the key every
            // load, delete and read of these two tables uses.
            db.execSQL("CREATE TABLE DoctorClasses(id INTEGER PRIMARY KEY AUTOINCREMENT, Classid INTEGER ," +
                    "Class TEXT ," +
                    "Date TEXT ," +
                    "EmployeeID INTEGER );");

            db.execSQL("CREATE TABLE DoctorBricks(id INTEGER PRIMARY KEY AUTOINCREMENT, Brickid INTEGER ," +
                    "Brick TEXT ," +
                    "Date TEXT ," +
                    "EmployeeID INTEGER );");

            // Doctor list per employee and Date; the visit-count queries left-join plan rows to it
            // on DoctorId, and the class and brick lookups filter on DoctorClass and DoctorBrick.
            db.execSQL("CREATE TABLE Doctors(id INTEGER PRIMARY KEY AUTOINCREMENT, DoctorId INTEGER ," +
                    "DoctorCode INTEGER ," +
                    "DoctorName TEXT ," +
                    "DoctorClass INTEGER ," +
                    "DoctorBrick INTEGER ," +
                    "DoctorFrequency INTEGER ," +
                    "Date TEXT ," +
                    "EmployeeID INTEGER ," +
                    "ComplainName TEXT ," +
                    "lastcomment TEXT );");

            // ProductId and EmployeeID are TEXT here, unlike the INTEGER ids of the doctor tables,
            // so they are stored and compared as plain strings.
            db.execSQL("CREATE TABLE Products(id INTEGER PRIMARY KEY AUTOINCREMENT, ProductId TEXT ," +
                    "ProductName TEXT ," +
                    "Date TEXT ," +
                    "EmployeeID TEXT );");

            // Profile rows filled by insertSpoDetailsBulk; getSpoDetails reads them by column
            // position, so this column order is part of that method's contract.
            db.execSQL("CREATE TABLE SpoDetails(id INTEGER PRIMARY KEY AUTOINCREMENT, EmployeeId TEXT ," +
                    "Gender TEXT ," +
                    "Designation TEXT ," +
                    "PhoneNumber TEXT ," +
                    "Email TEXT ," +
                    "LoginId TEXT ," +
                    "City TEXT ," +
                    "Name TEXT ," +
                    "Zone TEXT ," +
                    "Territory TEXT );");


            // Flat doctor list per employee, filled by insertDoctorsOfEmployeeBulk;
            // getAllDoctorsOfEmployeeByEmpId reads its first six columns by position, so their
            // order must not change.
            db.execSQL("CREATE TABLE DoctorOfEmployee(id INTEGER PRIMARY KEY AUTOINCREMENT, DocCode TEXT ," +
                    "DoctorName TEXT ," +
                    "DoctorID TEXT ," +
                    "DoctorAddress TEXT ," +
                    "DoctorType TEXT ," +
                    "DoctorBrickId TEXT ," +
                    "EmpType TEXT ," +
                    "EmpId TEXT );");

            // Plan rows for the manager view, carrying doctor name, brick and last-visit text
            // inline. DumpAllPlansOfSPO recreates this table with its own copy of this column
            // list, so both definitions must change together.
            db.execSQL("CREATE TABLE CallPlannerManagerLevel(id INTEGER PRIMARY KEY AUTOINCREMENT, MasterId INTEGER ," +
                    "pk_CPI_CallPlannerMIOLevelID INTEGER ," +
                    "fk_CPI_CPM_CallPlannerMonthLevelID INTEGER ," +
                    "CPI_PlanDateTimeFrom TEXT ," +
                    "CPI_PlanDateTimeTo TEXT ," +
                    "CPI_IsEditable INTEGER ," +
                    "fk_CPI_CPA_CallPlannerActivityID INTEGER ," +
                    "fk_CPI_DOC_DoctorID INTEGER ," +
                    "CPI_Description TEXT ," +
                    "CPI_PlanStatus TEXT ," +
                    "CPI_PlanStatusReason TEXT ," +
                    "fk_CPI_EMP_AuthorityEmployeeID INTEGER ," +
                    "CPI_CreateDateTime TEXT ," +
                    "CPI_UpdateDateTime TEXT ," +
                    "EmployeeID TEXT ," +
                    "ProducIds INTEGER ," +
                    "DoctorName TEXT ," +
                    "DoctorBrick TEXT ," +
                    "LastVisitRemarks TEXT ," +
                    "LastVisitComments TEXT);");
        }

        /**
         * Handles every version change the same way: drop all nine tables and rebuild them through
         * onCreate, so no row survives an upgrade and data has to be loaded again. IF EXISTS keeps
         * each drop from failing when a table is absent from the existing file.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS CallPlannerMonthLevel");
            db.execSQL("DROP TABLE IF EXISTS CallPlannerMioLevel");
            db.execSQL("DROP TABLE IF EXISTS DoctorClasses");
            db.execSQL("DROP TABLE IF EXISTS DoctorBricks");
            db.execSQL("DROP TABLE IF EXISTS Doctors");
            db.execSQL("DROP TABLE IF EXISTS Products");
            db.execSQL("DROP TABLE IF EXISTS SpoDetails");
            db.execSQL("DROP TABLE IF EXISTS DoctorOfEmployee");
            db.execSQL("DROP TABLE IF EXISTS CallPlannerManagerLevel");
            onCreate(db);
        }
    }

    /**
     * Stores only the Context; no database work happens until open().
     */
    public database(Context ctx) {
        this.con = ctx;
    }

    /**
     * Builds a new Helper and asks it for a writable connection, which runs onCreate or onUpgrade
     * on the first call after install or after a version change. Returns this so the call can be
     * chained. Failures to open surface as android.database.SQLException subclasses.
     */
    public database open() throws SQLException {
        this.helper = new Helper(this.con);
        this.db = this.helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper, which closes the connection it handed out. Calling this before open()
     * throws because helper is null, and afterwards db still refers to the closed connection, so
     * open() must run again before any further call.
     */
    public void close() {
        this.helper.close();
    }


    /**
     * Inserts one month-level plan row and returns its new local id, or -1 when SQLite rejects the
     * insert. Every value arrives as a String; the INTEGER columns convert numeric text through
     * affinity, so "12" is stored as the integer 12.
     */
    public long insertCallPlannerMonthLevel(String pk_CPM_CallPlannerMonthLevelID, String CPM_PlanMonth, String CPM_Description, String CPM_IsEditable, String fk_CPM_EMP_EmployeeID,
                                            String CPM_PlanStatus, String CPM_PlanStatusReason, String fk_CPM_EMP_AuthorityEmployeeID, String CPM_CreateDateTime, String CPM_UpdateDateTime,
                                            String EmployeeID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("pk_CPM_CallPlannerMonthLevelID",(pk_CPM_CallPlannerMonthLevelID));
        initialValues.put("CPM_PlanMonth", CPM_PlanMonth);
        initialValues.put("CPM_Description", CPM_Description);
        initialValues.put("CPM_IsEditable",(CPM_IsEditable));
        initialValues.put("fk_CPM_EMP_EmployeeID",(fk_CPM_EMP_EmployeeID));
        initialValues.put("CPM_PlanStatus", CPM_PlanStatus);
        initialValues.put("CPM_PlanStatusReason", CPM_PlanStatusReason);
        initialValues.put("fk_CPM_EMP_AuthorityEmployeeID",(fk_CPM_EMP_AuthorityEmployeeID));
        initialValues.put("CPM_CreateDateTime", CPM_CreateDateTime);
        initialValues.put("CPM_UpdateDateTime", CPM_UpdateDateTime);
        initialValues.put("EmployeeID", EmployeeID);
        return this.db.insert(db_table1, null, initialValues);
    }

    /**
     * Rewrites the month-level columns of the row matched by local id and owner. EmployeeID only
     * takes part in the match and is not written, so a row keeps its employee. Returns the number
     * of rows changed, which is 0 when the id does not belong to that employee.
     */
    public long updateCallPlannerMonthLevel(long id, String pk_CPM_CallPlannerMonthLevelID, String CPM_PlanMonth, String CPM_Description, String CPM_IsEditable, String fk_CPM_EMP_EmployeeID,
                                            String CPM_PlanStatus, String CPM_PlanStatusReason, String fk_CPM_EMP_AuthorityEmployeeID, String CPM_CreateDateTime, String CPM_UpdateDateTime,
                                            String EmployeeID) {
        ContentValues args = new ContentValues();
        args.put("pk_CPM_CallPlannerMonthLevelID",(pk_CPM_CallPlannerMonthLevelID));
        args.put("CPM_PlanMonth", CPM_PlanMonth);
        args.put("CPM_Description", CPM_Description);
        args.put("CPM_IsEditable", (CPM_IsEditable));
        args.put("fk_CPM_EMP_EmployeeID", (fk_CPM_EMP_EmployeeID));
        args.put("CPM_PlanStatus", CPM_PlanStatus);
        args.put("CPM_PlanStatusReason", CPM_PlanStatusReason);
        args.put("fk_CPM_EMP_AuthorityEmployeeID",( fk_CPM_EMP_AuthorityEmployeeID));
        args.put("CPM_CreateDateTime", CPM_CreateDateTime);
        args.put("CPM_UpdateDateTime", CPM_UpdateDateTime);
        // The id goes in as text, but SQLite applies the INTEGER affinity of the id column to the
        // argument, so the comparison is numeric and still finds the row.
        return this.db.update(db_table1, args, "id=? and EmployeeID=?", new String[]{String.valueOf(id), EmployeeID});
    }

    /**
     * Returns the month-level rows of EmpID whose CPM_PlanMonth equals Date. Each row is a list of
     * 11 strings: local id, source id, plan month, description, editable flag, employee fk,
     * status, status reason, authority fk, created time and updated time. An empty list means no
     * plan exists for that month.
     */
    public ArrayList<ArrayList<String>> getPlanStatusByDate(String Date, String EmpID) {
        ArrayList<ArrayList<String>> plans = new ArrayList();

        String[] args={Date,EmpID};
       // Plain string equality, so Date must be written in exactly the format the month row was
       // stored with or nothing matches.
       Cursor deleteCursor = this.db.query("CallPlannerMonthLevel", null, "CPM_PlanMonth = ? and EmployeeID = ?", args, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("pk_CPM_CallPlannerMonthLevelID");
        int wCPM_PlanMonth = deleteCursor.getColumnIndex("CPM_PlanMonth");
        int wCPM_Description = deleteCursor.getColumnIndex("CPM_Description");
        int wCPM_IsEditable = deleteCursor.getColumnIndex("CPM_IsEditable");
        int wFk_CPM_EMP_EmployeeID = deleteCursor.getColumnIndex("fk_CPM_EMP_EmployeeID");
        int wCPM_PlanStatus = deleteCursor.getColumnIndex("CPM_PlanStatus");
        int wCPM_PlanStatusReason = deleteCursor.getColumnIndex("CPM_PlanStatusReason");
        int wFk_CPM_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPM_EMP_AuthorityEmployeeID");
        int wCPM_CreateDateTime = deleteCursor.getColumnIndex("CPM_CreateDateTime");
        int wCPM_UpdateDateTime = deleteCursor.getColumnIndex("CPM_UpdateDateTime");
        // moveToFirst returns false on an empty result, which skips the do-while so no value is
        // read from an empty cursor.
        if (deleteCursor.moveToFirst()) {
            do {
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPM_PlanMonth));
                planData.add(deleteCursor.getString(wCPM_Description));
                planData.add(deleteCursor.getString(wCPM_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPM_EMP_EmployeeID));
                planData.add(deleteCursor.getString(wCPM_PlanStatus));
                planData.add(deleteCursor.getString(wCPM_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPM_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPM_CreateDateTime));
                planData.add(deleteCursor.getString(wCPM_UpdateDateTime));
                plans.add(planData);
            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();
        return plans;
    }

    // Returns the id of the last matching month plan; optionally deletes the matching rows.
    public long deletePlannerMonthLevel(String date, boolean delete, String empID) throws SQLException {
        // Matches rows whose stored plan month, rewritten by strftime as month-day-year, equals
        // date, so the caller passes date as MM-DD-YYYY. strftime gives NULL for a stored value
        // SQLite cannot read as a date, and such rows never match.
        String where = "strftime('%m-%d-%Y', CPM_PlanMonth)=? and EmployeeID=?";
        String[] whereArgs = new String[]{date, empID};
        Cursor deleteCursor = this.db.query("CallPlannerMonthLevel", null, where, whereArgs, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        // Stays 0 when nothing matches, which the caller receives as the result.
        int id = 0;
        if (deleteCursor.moveToFirst()) {
            do {
                // The loop overwrites id on each row, so with several matches the id of the last
                // row read is returned; the text from the cursor is parsed back into an int.
                id = Integer.valueOf(deleteCursor.getString(wId)).intValue();
            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();
        // The lookup runs before the delete, so when delete is true the returned id belongs to a
        // row that has just been removed. Both steps use the same where clause and arguments, so
        // they cover the same rows.
        if (delete) {
            this.db.delete("CallPlannerMonthLevel", where, whereArgs);
        }
        return id;
    }


    /**
     * Empties the manager-view plan table by dropping and recreating it rather than deleting rows.
     * The column list must stay identical to the one in Helper.onCreate, because both create this
     * table and the query methods look its columns up by name.
     */
    public void DumpAllPlansOfSPO() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE IF EXISTS ");
        stringBuilder.append("CallPlannerManagerLevel");

        // Runs first so the CREATE that follows never meets an existing table.
        this.db.execSQL(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append("CallPlannerManagerLevel");
        stringBuilder.append("(");

        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stringBuilder.append("MasterId INTEGER ,");
        stringBuilder.append("pk_CPI_CallPlannerMIOLevelID INTEGER ,");
        stringBuilder.append("fk_CPI_CPM_CallPlannerMonthLevelID INTEGER ,");
        stringBuilder.append("CPI_PlanDateTimeFrom TEXT ,");
        stringBuilder.append("CPI_PlanDateTimeTo TEXT ,");
        stringBuilder.append("CPI_IsEditable INTEGER ,");
        stringBuilder.append("fk_CPI_CPA_CallPlannerActivityID INTEGER ,");
        stringBuilder.append("fk_CPI_DOC_DoctorID INTEGER ,");
        stringBuilder.append("CPI_Description TEXT ,");
        stringBuilder.append("CPI_PlanStatus TEXT ,");
        stringBuilder.append("CPI_PlanStatusReason TEXT ,");
        stringBuilder.append("fk_CPI_EMP_AuthorityEmployeeID INTEGER ,");
        stringBuilder.append("CPI_CreateDateTime TEXT ,");
        stringBuilder.append("CPI_UpdateDateTime TEXT ,");
        stringBuilder.append("EmployeeID TEXT ,");
        stringBuilder.append("ProducIds INTEGER ,");
        stringBuilder.append("DoctorName TEXT ,");
        stringBuilder.append("DoctorBrick TEXT ,");
        stringBuilder.append("LastVisitRemarks TEXT ,");
        stringBuilder.append("LastVisitComments TEXT");
        stringBuilder.append(");");
        this.db.execSQL(stringBuilder.toString());
    }

    /**
     * Reads the manager-view plans of EmployeeID that fall in or overlap the window from Date to
     * endDate. Each row has 19 strings: the 14 plan columns from id to CPI_UpdateDateTime, then
     * ProducIds, DoctorName, DoctorBrick, LastVisitRemarks and LastVisitComments.
     */
    public ArrayList<ArrayList<String>> getAllPlansOfSPO(String AuthorityEmployeeId, String EmployeeID, String Date, String endDate) {

        // Times are compared as text, so the window and the stored values must share one
        // fixed-width, year-first format for text order to match time order. The first branch
        // keeps plans strictly inside the window; the second keeps any plan that ends after the
        // start and starts before the end. With a 09:00 to 17:00 window, a plan from 08:00 to
        // 09:00 is left out because its end is not after 09:00, while one from 16:30 to 18:00 is
        // kept by the second branch. The outer parentheses make EmployeeID apply to both branches.
        String where = "((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeTo < ? ) or (CPI_PlanDateTimeTo > ? and CPI_PlanDateTimeFrom < ?)) and  EmployeeID=?";
        // Placeholders are filled in order: Date and endDate once per branch, then EmployeeID.
        String[] whereArgs = new String[]{Date, endDate, Date, endDate, EmployeeID};

        ArrayList<ArrayList<String>> plans = new ArrayList();
        // Column indexes are resolved by name once, before the loop, so the physical column order
        // of the table does not affect this method.
        Cursor deleteCursor = this.db.query("CallPlannerManagerLevel", null, where, whereArgs, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPI_CallPlannerMIOLevelID = deleteCursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int wFk_CPI_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int wCPI_PlanDateTimeFrom = deleteCursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int wCPI_PlanDateTimeTo = deleteCursor.getColumnIndex("CPI_PlanDateTimeTo");
        int wCPI_IsEditable = deleteCursor.getColumnIndex("CPI_IsEditable");
        int wFk_CPI_CPA_CallPlannerActivityID = deleteCursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int wFk_CPI_DOC_DoctorID = deleteCursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int wCPI_Description = deleteCursor.getColumnIndex("CPI_Description");
        int wCPI_PlanStatus = deleteCursor.getColumnIndex("CPI_PlanStatus");
        int wCPI_PlanStatusReason = deleteCursor.getColumnIndex("CPI_PlanStatusReason");
        int wFk_CPI_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int wCPI_CreateDateTime = deleteCursor.getColumnIndex("CPI_CreateDateTime");
        int wCPI_UpdateDateTime = deleteCursor.getColumnIndex("CPI_UpdateDateTime");
        int wProducId = deleteCursor.getColumnIndex("ProducIds");
        int wDoctorName = deleteCursor.getColumnIndex("DoctorName");
        int wDoctorBrick = deleteCursor.getColumnIndex("DoctorBrick");
        int wLastVisitRemarks = deleteCursor.getColumnIndex("LastVisitRemarks");
        int wLastVisitComments = deleteCursor.getColumnIndex("LastVisitComments");


        if (deleteCursor.moveToFirst()) {

            do {
                ArrayList<String> addProductToReplace = new ArrayList();
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPI_CallPlannerMIOLevelID));
                planData.add(deleteCursor.getString(wFk_CPI_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeFrom));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeTo));
                planData.add(deleteCursor.getString(wCPI_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPI_CPA_CallPlannerActivityID));
                planData.add(deleteCursor.getString(wFk_CPI_DOC_DoctorID));
                planData.add(deleteCursor.getString(wCPI_Description));
                planData.add(deleteCursor.getString(wCPI_PlanStatus));
                planData.add(deleteCursor.getString(wCPI_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPI_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPI_CreateDateTime));
                planData.add(deleteCursor.getString(wCPI_UpdateDateTime));
                planData.add(deleteCursor.getString(wProducId));
                planData.add(deleteCursor.getString(wDoctorName));
                planData.add(deleteCursor.getString(wDoctorBrick));
                planData.add(deleteCursor.getString(wLastVisitRemarks));
                planData.add(deleteCursor.getString(wLastVisitComments));


                plans.add(planData);

            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();

        return plans;
    }

    /**
     * Returns every manager-view plan row, for all employees, with no filter or ordering. Each row
     * has 16 strings ending with ProducIds and DoctorName; the brick and last-visit columns are
     * not read.
     */
    public ArrayList<ArrayList<String>> getAllPlansOfSPO() {

        ArrayList<ArrayList<String>> plans = new ArrayList();
        Cursor deleteCursor = this.db.query("CallPlannerManagerLevel", null, null, null, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPI_CallPlannerMIOLevelID = deleteCursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int wFk_CPI_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int wCPI_PlanDateTimeFrom = deleteCursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int wCPI_PlanDateTimeTo = deleteCursor.getColumnIndex("CPI_PlanDateTimeTo");
        int wCPI_IsEditable = deleteCursor.getColumnIndex("CPI_IsEditable");
        int wFk_CPI_CPA_CallPlannerActivityID = deleteCursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int wFk_CPI_DOC_DoctorID = deleteCursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int wCPI_Description = deleteCursor.getColumnIndex("CPI_Description");
        int wCPI_PlanStatus = deleteCursor.getColumnIndex("CPI_PlanStatus");
        int wCPI_PlanStatusReason = deleteCursor.getColumnIndex("CPI_PlanStatusReason");
        int wFk_CPI_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int wCPI_CreateDateTime = deleteCursor.getColumnIndex("CPI_CreateDateTime");
        int wCPI_UpdateDateTime = deleteCursor.getColumnIndex("CPI_UpdateDateTime");
        int wProducId = deleteCursor.getColumnIndex("ProducIds");
        int wDoctorName = deleteCursor.getColumnIndex("DoctorName");


        if (deleteCursor.moveToFirst()) {

            do {
                ArrayList<String> addProductToReplace = new ArrayList();
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPI_CallPlannerMIOLevelID));
                planData.add(deleteCursor.getString(wFk_CPI_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeFrom));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeTo));
                planData.add(deleteCursor.getString(wCPI_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPI_CPA_CallPlannerActivityID));
                planData.add(deleteCursor.getString(wFk_CPI_DOC_DoctorID));
                planData.add(deleteCursor.getString(wCPI_Description));
                planData.add(deleteCursor.getString(wCPI_PlanStatus));
                planData.add(deleteCursor.getString(wCPI_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPI_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPI_CreateDateTime));
                planData.add(deleteCursor.getString(wCPI_UpdateDateTime));
                planData.add(deleteCursor.getString(wProducId));
                planData.add(deleteCursor.getString(wDoctorName));


                plans.add(planData);

            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();

        return plans;
    }

    // Returns the data of the last matching plan, or an empty list.
    public ArrayList<String> getPlanByID(long id, String EmployeeID) {

        // id is the local primary key, so at most one row can match and the result is that plan or
        // an empty list. Its 16 entries follow the same order as getPlanByMasterId, ending with
        // ProducIds and SpoId.
        ArrayList<String> plans = new ArrayList();
        String where = "id = ? and EmployeeID = ?";
        Cursor deleteCursor = this.db.query("CallPlannerMioLevel", null, where, new String[]{String.valueOf(id), EmployeeID}, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPI_CallPlannerMIOLevelID = deleteCursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int wFk_CPI_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int wCPI_PlanDateTimeFrom = deleteCursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int wCPI_PlanDateTimeTo = deleteCursor.getColumnIndex("CPI_PlanDateTimeTo");
        int wCPI_IsEditable = deleteCursor.getColumnIndex("CPI_IsEditable");
        int wFk_CPI_CPA_CallPlannerActivityID = deleteCursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int wFk_CPI_DOC_DoctorID = deleteCursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int wCPI_Description = deleteCursor.getColumnIndex("CPI_Description");
        int wCPI_PlanStatus = deleteCursor.getColumnIndex("CPI_PlanStatus");
        int wCPI_PlanStatusReason = deleteCursor.getColumnIndex("CPI_PlanStatusReason");
        int wFk_CPI_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int wCPI_CreateDateTime = deleteCursor.getColumnIndex("CPI_CreateDateTime");
        int wCPI_UpdateDateTime = deleteCursor.getColumnIndex("CPI_UpdateDateTime");
        int wProducId = deleteCursor.getColumnIndex("ProducIds");
        int wSPOId = deleteCursor.getColumnIndex("SpoId");


        if (deleteCursor.moveToFirst()) {

            do {
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPI_CallPlannerMIOLevelID));
                planData.add(deleteCursor.getString(wFk_CPI_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeFrom));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeTo));
                planData.add(deleteCursor.getString(wCPI_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPI_CPA_CallPlannerActivityID));
                planData.add(deleteCursor.getString(wFk_CPI_DOC_DoctorID));
                planData.add(deleteCursor.getString(wCPI_Description));
                planData.add(deleteCursor.getString(wCPI_PlanStatus));
                planData.add(deleteCursor.getString(wCPI_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPI_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPI_CreateDateTime));
                planData.add(deleteCursor.getString(wCPI_UpdateDateTime));
                planData.add(deleteCursor.getString(wProducId));
                planData.add(deleteCursor.getString(wSPOId));
                // Replaces the result with the current row's list instead of adding to it, so the
                // method returns one flat list rather than a list of rows.
                plans = planData;

            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();

        return plans;
    }

    /**
     * Employee-level counterpart of the windowed manager query: the same overlap test on the
     * employee's own plan table. Rows come back as 16 strings ending with ProducIds and SpoId.
     */
    public ArrayList<ArrayList<String>> getPlanByStartandEndTime(String startDate, String endDate, String EmployeeID) {
        ArrayList<ArrayList<String>> plans = new ArrayList();

        String where = "((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeTo < ? ) or (CPI_PlanDateTimeTo > ? and CPI_PlanDateTimeFrom < ?)) and  EmployeeID=?";
        String[] whereArgs = new String[]{startDate, endDate, startDate, endDate, EmployeeID};
        // Sorting on the start-time text gives chronological order only while all start values
        // share one year-first format.
        Cursor deleteCursor = db.query("CallPlannerMioLevel", null, where, whereArgs, null, null, "CPI_PlanDateTimeFrom asc");
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPI_CallPlannerMIOLevelID = deleteCursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int wFk_CPI_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int wCPI_PlanDateTimeFrom = deleteCursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int wCPI_PlanDateTimeTo = deleteCursor.getColumnIndex("CPI_PlanDateTimeTo");
        int wCPI_IsEditable = deleteCursor.getColumnIndex("CPI_IsEditable");
        int wFk_CPI_CPA_CallPlannerActivityID = deleteCursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int wFk_CPI_DOC_DoctorID = deleteCursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int wCPI_Description = deleteCursor.getColumnIndex("CPI_Description");
        int wCPI_PlanStatus = deleteCursor.getColumnIndex("CPI_PlanStatus");
        int wCPI_PlanStatusReason = deleteCursor.getColumnIndex("CPI_PlanStatusReason");
        int wFk_CPI_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int wCPI_CreateDateTime = deleteCursor.getColumnIndex("CPI_CreateDateTime");
        int wCPI_UpdateDateTime = deleteCursor.getColumnIndex("CPI_UpdateDateTime");
        int wProducId = deleteCursor.getColumnIndex("ProducIds");
        int wSPOId = deleteCursor.getColumnIndex("SpoId");


        if (deleteCursor.moveToFirst()) {

            do {
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPI_CallPlannerMIOLevelID));
                planData.add(deleteCursor.getString(wFk_CPI_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeFrom));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeTo));
                planData.add(deleteCursor.getString(wCPI_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPI_CPA_CallPlannerActivityID));
                planData.add(deleteCursor.getString(wFk_CPI_DOC_DoctorID));
                planData.add(deleteCursor.getString(wCPI_Description));
                planData.add(deleteCursor.getString(wCPI_PlanStatus));
                planData.add(deleteCursor.getString(wCPI_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPI_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPI_CreateDateTime));
                planData.add(deleteCursor.getString(wCPI_UpdateDateTime));
                planData.add(deleteCursor.getString(wProducId));
                planData.add(deleteCursor.getString(wSPOId));


                plans.add(planData);

            } while (deleteCursor.moveToNext());

        }
        deleteCursor.close();

        return plans;
    }

    /**
     * Finds the employee's plans for one doctor on one day. Each row has 15 strings ending with
     * ProducIds; SpoId is not read here.
     */
    public ArrayList<ArrayList<String>> getPlanByStartandDoctorId(String startDate, String doctorId, String EmployeeID) {

        ArrayList<ArrayList<String>> plans = new ArrayList();
        // strftime reduces the stored start time to its date part, so startDate must be given as
        // YYYY-MM-DD. Stored values SQLite cannot parse as a date become NULL and are never
        // returned.
        String where = "strftime('%Y-%m-%d', CPI_PlanDateTimeFrom)=? and fk_CPI_DOC_DoctorID=? and EmployeeID=?";

        Cursor deleteCursor = this.db.query("CallPlannerMioLevel", null, where, new String[]{startDate, doctorId, EmployeeID}, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPI_CallPlannerMIOLevelID = deleteCursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int wFk_CPI_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int wCPI_PlanDateTimeFrom = deleteCursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int wCPI_PlanDateTimeTo = deleteCursor.getColumnIndex("CPI_PlanDateTimeTo");
        int wCPI_IsEditable = deleteCursor.getColumnIndex("CPI_IsEditable");
        int wFk_CPI_CPA_CallPlannerActivityID = deleteCursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int wFk_CPI_DOC_DoctorID = deleteCursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int wCPI_Description = deleteCursor.getColumnIndex("CPI_Description");
        int wCPI_PlanStatus = deleteCursor.getColumnIndex("CPI_PlanStatus");
        int wCPI_PlanStatusReason = deleteCursor.getColumnIndex("CPI_PlanStatusReason");
        int wFk_CPI_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int wCPI_CreateDateTime = deleteCursor.getColumnIndex("CPI_CreateDateTime");
        int wCPI_UpdateDateTime = deleteCursor.getColumnIndex("CPI_UpdateDateTime");
        int wProducId = deleteCursor.getColumnIndex("ProducIds");


        if (deleteCursor.moveToFirst()) {

            do {
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPI_CallPlannerMIOLevelID));
                planData.add(deleteCursor.getString(wFk_CPI_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeFrom));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeTo));
                planData.add(deleteCursor.getString(wCPI_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPI_CPA_CallPlannerActivityID));
                planData.add(deleteCursor.getString(wFk_CPI_DOC_DoctorID));
                planData.add(deleteCursor.getString(wCPI_Description));
                planData.add(deleteCursor.getString(wCPI_PlanStatus));
                planData.add(deleteCursor.getString(wCPI_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPI_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPI_CreateDateTime));
                planData.add(deleteCursor.getString(wCPI_UpdateDateTime));

                planData.add(deleteCursor.getString(wProducId));


                plans.add(planData);

            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();
        return plans;
    }

    /**
     * Returns every plan row of the employee that shares one MasterId. Each row has 16 entries
     * ending with ProducIds and SpoId.
     */
    public ArrayList<ArrayList<String>> getPlanByMasterId(String masterId, String EmployeeID) {
        ArrayList<ArrayList<String>> plans = new ArrayList();

        String where = "MasterId=? and EmployeeID=?";
        // db_table2 is the employee plan table, the same one insertCallPlannerMioLevel fills and
        // deletePlanByMasterId clears.
        Cursor deleteCursor = this.db.query(db_table2, null, where, new String[]{masterId, EmployeeID}, null, null, null);
        int wId = deleteCursor.getColumnIndex("id");
        int wPk_CPI_CallPlannerMIOLevelID = deleteCursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int wFk_CPI_CPM_CallPlannerMonthLevelID = deleteCursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int wCPI_PlanDateTimeFrom = deleteCursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int wCPI_PlanDateTimeTo = deleteCursor.getColumnIndex("CPI_PlanDateTimeTo");
        int wCPI_IsEditable = deleteCursor.getColumnIndex("CPI_IsEditable");
        int wFk_CPI_CPA_CallPlannerActivityID = deleteCursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int wFk_CPI_DOC_DoctorID = deleteCursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int wCPI_Description = deleteCursor.getColumnIndex("CPI_Description");
        int wCPI_PlanStatus = deleteCursor.getColumnIndex("CPI_PlanStatus");
        int wCPI_PlanStatusReason = deleteCursor.getColumnIndex("CPI_PlanStatusReason");
        int wFk_CPI_EMP_AuthorityEmployeeID = deleteCursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int wCPI_CreateDateTime = deleteCursor.getColumnIndex("CPI_CreateDateTime");
        int wCPI_UpdateDateTime = deleteCursor.getColumnIndex("CPI_UpdateDateTime");
        int wProducId = deleteCursor.getColumnIndex("ProducIds");
        int wSPOId = deleteCursor.getColumnIndex("SpoId");


        if (deleteCursor.moveToFirst()) {
            do {
                ArrayList<String> planData = new ArrayList();
                planData.add(deleteCursor.getString(wId));
                planData.add(deleteCursor.getString(wPk_CPI_CallPlannerMIOLevelID));
                planData.add(deleteCursor.getString(wFk_CPI_CPM_CallPlannerMonthLevelID));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeFrom));
                planData.add(deleteCursor.getString(wCPI_PlanDateTimeTo));
                planData.add(deleteCursor.getString(wCPI_IsEditable));
                planData.add(deleteCursor.getString(wFk_CPI_CPA_CallPlannerActivityID));
                planData.add(deleteCursor.getString(wFk_CPI_DOC_DoctorID));
                planData.add(deleteCursor.getString(wCPI_Description));
                planData.add(deleteCursor.getString(wCPI_PlanStatus));
                planData.add(deleteCursor.getString(wCPI_PlanStatusReason));
                planData.add(deleteCursor.getString(wFk_CPI_EMP_AuthorityEmployeeID));
                planData.add(deleteCursor.getString(wCPI_CreateDateTime));
                planData.add(deleteCursor.getString(wCPI_UpdateDateTime));
                planData.add(deleteCursor.getString(wProducId));
                planData.add(deleteCursor.getString(wSPOId));

                plans.add(planData);

            } while (deleteCursor.moveToNext());
        }
        deleteCursor.close();

        return plans;
    }


    /**
     * Computes the same visit count as getDocPlanPerMonthAndFreq, narrowed to one doctor by
     * wrapping that query and filtering its grouped result on DoctorId. Because the inner query
     * groups by DoctorId, the list holds at most one row: the doctor's entry, or nothing when the
     * doctor is not on the month's list.
     */
    public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreqByDoctorId(String Date, String empID, String docotrID) {

        ArrayList<ArrayList<String>> plans = new ArrayList();
        // Date is split on hyphens and read as year, then month, so it must begin YYYY-MM; a
        // string without a hyphen leaves sep with one element and sep[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] sep = Date.split("-");
        String dateYear = sep[0];
        String dateMonth = sep[1];

        // The outer filter on data.DoctorId runs after grouping, so visitCount still counts all of
        // that doctor's plans for the month.
        String query = "Select * from (SELECT Sum(CASE WHEN cpmdetails.fk_CPI_DOC_DoctorID IS NULL THEN 0 ELSE 1 END) as visitCount," +
                "doc.DoctorId as DoctorId, doc.DoctorName as DoctorName, doc.DoctorFrequency as DoctorFrequency from ( select * from " + db_table5 + " doc where doc.Date = ? and doc.EmployeeID=?) doc left outer join (select * from " + db_table2 + " cpm inner join " + db_table1 + " cpml on cpm.fk_CPI_CPM_CallPlannerMonthLevelID = cpml.pk_CPM_CallPlannerMonthLevelID where strftime('%Y', CPM_PlanMonth) = ? And strftime('%m',CPM_PlanMonth) = ? And cpm.EmployeeID=? And cpml.EmployeeID=? And cpm.fk_CPI_CPA_CallPlannerActivityID=5) cpmdetails on doc.DoctorId=cpmdetails.fk_CPI_DOC_DoctorID  Group by doc.DoctorId order by LOWER(doc.DoctorName)) as data where data.DoctorId=?";
        // Placeholders are filled left to right: the doctor-list Date rebuilt as MM-01-YYYY, the
        // employee for the doctor list, year and month for the month-level row, the employee for
        // both plan tables, and last the doctor id.
        String[] queryArgs = new String[]{dateMonth + "-01-" + dateYear, empID, dateYear, dateMonth, empID, empID, docotrID};

        Cursor planCursor = this.db.rawQuery(query, queryArgs);
        // getCount forces the query to run; when it is 0 the column lookups and the loop are
        // skipped and an empty list is returned.
        if (planCursor.getCount() > 0) {
            int wVisitCount = planCursor.getColumnIndex("visitCount");
            int wDoctorId = planCursor.getColumnIndex("DoctorId");
            int wDoctorName = planCursor.getColumnIndex("DoctorName");
            int wDoctorFrequency = planCursor.getColumnIndex("DoctorFrequency");

            if (planCursor.moveToFirst()) {
                do {
                    ArrayList<String> planData = new ArrayList();
                    // Entries are stored as name, frequency, visit count, doctor id, which differs
                    // from the SELECT order; callers read them by these positions.
                    planData.add(planCursor.getString(wDoctorName));
                    planData.add(planCursor.getString(wDoctorFrequency));
                    planData.add(planCursor.getString(wVisitCount));
                    planData.add(planCursor.getString(wDoctorId));

                    plans.add(planData);

                } while (planCursor.moveToNext());
            }
        }
        planCursor.close();
        return plans;
    }


    /**
     * Counts, for each doctor on the employee's list for a month, how many plan rows that month
     * refer to the doctor. Returns one row per doctor, sorted by name ignoring case, with a count
     * of 0 for doctors without plans.
     */
    public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreq(String Date, String empID) {

        ArrayList<ArrayList<String>> plans = new ArrayList();
        String[] sep = Date.split("-");
        String dateYear = sep[0];
        String dateMonth = sep[1];

        // The left outer join keeps every doctor; where no plan matches, the joined fk column is
        // NULL and the CASE turns it into 0, so SUM gives 0 instead of NULL. A plan row counts
        // only when it links to a month-level row of the same employee whose CPM_PlanMonth falls
        // in the given year and month, and when its activity id equals 5. For example, two such
        // plans for one doctor give visitCount 2.
        String query = "SELECT Sum(CASE WHEN cpmdetails.fk_CPI_DOC_DoctorID IS NULL THEN 0 ELSE 1 END) as visitCount," +
                "doc.DoctorId as DoctorId, doc.DoctorName as DoctorName, doc.DoctorFrequency as DoctorFrequency from ( select * from " + db_table5 + " doc where doc.Date = ? and doc.EmployeeID=?) doc left outer join (select * from " + db_table2 + " cpm inner join " + db_table1 + " cpml on cpm.fk_CPI_CPM_CallPlannerMonthLevelID = cpml.pk_CPM_CallPlannerMonthLevelID where strftime('%Y', CPM_PlanMonth) = ? And strftime('%m',CPM_PlanMonth) = ? And cpm.EmployeeID=? And cpml.EmployeeID=? And cpm.fk_CPI_CPA_CallPlannerActivityID=5) cpmdetails on doc.DoctorId=cpmdetails.fk_CPI_DOC_DoctorID Group by doc.DoctorId order by LOWER(doc.DoctorName)";
        // Doctor rows are selected by Date equal to the input month and year rebuilt as
        // MM-01-YYYY, so an input starting YYYY-MM matches only doctor rows stored with exactly
        // that MM-01-YYYY string.
        String[] queryArgs = new String[]{dateMonth + "-01-" + dateYear, empID, dateYear, dateMonth, empID, empID};

        Cursor planCursor = this.db.rawQuery(query, queryArgs);
        if (planCursor.getCount() > 0) {
            int wVisitCount = planCursor.getColumnIndex("visitCount");
            int wDoctorId = planCursor.getColumnIndex("DoctorId");
            int wDoctorName = planCursor.getColumnIndex("DoctorName");
            int wDoctorFrequency = planCursor.getColumnIndex("DoctorFrequency");

            if (planCursor.moveToFirst()) {
                do {
                    ArrayList<String> planData = new ArrayList();
                    planData.add(planCursor.getString(wDoctorName));
                    planData.add(planCursor.getString(wDoctorFrequency));
                    planData.add(planCursor.getString(wVisitCount));
                    planData.add(planCursor.getString(wDoctorId));

                    plans.add(planData);

                } while (planCursor.moveToNext());
            }
        }
        planCursor.close();
        return plans;
    }


    /**
     * Deletes one plan by local id and owner and returns how many rows went, 0 or 1 since id is
     * the primary key.
     */
    public long deletePlan(String id, String EmployeeID) throws SQLException {
        return this.db.delete(db_table2, "id=? and EmployeeID=?", new String[]{id, EmployeeID});
    }

    /**
     * Removes every plan row of the employee that shares masterId and returns how many were
     * deleted.
     */
    public long deletePlanByMasterId(String masterId, String EmployeeID) throws SQLException {
        return this.db.delete(db_table2, "MasterId=? and EmployeeID=?", new String[]{masterId, EmployeeID});

    }

    /**
     * Moves every plan row of the employee from one MasterId to another and returns the number
     * changed; if newMasterId is already in use, the two groups merge into one.
     */
    public long updatePlanByMasterId(String oladMasterId, String EmployeeID, String newMasterId) throws SQLException {
        ContentValues args = new ContentValues();
        args.put("MasterId",(newMasterId));
        String[] whereArgs = new String[]{String.valueOf(oladMasterId), EmployeeID};
        return this.db.update(db_table2, args, "MasterId = ? and " + "EmployeeID=?", whereArgs);

    }


    /**
     * Writes to the manager-view table, not the employee plan table, although it takes the same
     * plan fields; it adds DoctorName, DoctorBrick and the two last-visit texts and has no SpoId.
     * Returns the new local id or -1 on failure.
     */
    public long insertCallPlannerMioLevelForManager(String masterId, String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom, String CPI_PlanDateTimeTo,
                                             String CPI_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String CPI_Description, String CPI_PlanStatus,
                                             String CPI_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String CPI_CreateDateTime, String CPI_UpdateDateTime,
                                             String EmployeeID, String ProducIds, String DoctorName, String DoctorBrick, String LastVisitRemarks, String LastVisitComments) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("DoctorName", (DoctorName));
        initialValues.put("MasterId", (masterId));
        initialValues.put("pk_CPI_CallPlannerMIOLevelID", (pk_CPI_CallPlannerMIOLevelID));
        initialValues.put("fk_CPI_CPM_CallPlannerMonthLevelID", (fk_CPI_CPM_CallPlannerMonthLevelID));
        initialValues.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
        initialValues.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
        initialValues.put("CPI_IsEditable", (CPI_IsEditable));
        initialValues.put("fk_CPI_CPA_CallPlannerActivityID", (fk_CPI_CPA_CallPlannerActivityID));
        initialValues.put("fk_CPI_DOC_DoctorID", (fk_CPI_DOC_DoctorID));
        initialValues.put("CPI_Description", CPI_Description);
        initialValues.put("CPI_PlanStatus", CPI_PlanStatus);
        initialValues.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
        initialValues.put("fk_CPI_EMP_AuthorityEmployeeID", (fk_CPI_EMP_AuthorityEmployeeID));
        initialValues.put("CPI_CreateDateTime", CPI_CreateDateTime);
        initialValues.put("CPI_UpdateDateTime", CPI_UpdateDateTime);
        initialValues.put("EmployeeID", EmployeeID);
        initialValues.put("ProducIds", ProducIds);

        initialValues.put("DoctorBrick",(DoctorBrick));
        initialValues.put("LastVisitRemarks", LastVisitRemarks);
        initialValues.put("LastVisitComments",LastVisitComments );

        return this.db.insert("CallPlannerManagerLevel", null, initialValues);

    }

    /**
     * Adds one row to the employee plan table and returns its local id, or -1 if the insert fails.
     * MasterId ties it to the other rows of its group, which getPlanByMasterId,
     * deletePlanByMasterId and updatePlanByMasterId act on together.
     */
    public long insertCallPlannerMioLevel(String masterId, String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom, String CPI_PlanDateTimeTo,
                                          String CPI_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String CPI_Description, String CPI_PlanStatus,
                                          String CPI_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String CPI_CreateDateTime, String CPI_UpdateDateTime,
                                          String EmployeeID, String ProducIds, String spoId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("MasterId", (masterId));
        initialValues.put("pk_CPI_CallPlannerMIOLevelID", (pk_CPI_CallPlannerMIOLevelID));
        initialValues.put("fk_CPI_CPM_CallPlannerMonthLevelID", (fk_CPI_CPM_CallPlannerMonthLevelID));
        initialValues.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
        initialValues.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
        initialValues.put("CPI_IsEditable", (CPI_IsEditable));
        initialValues.put("fk_CPI_CPA_CallPlannerActivityID", (fk_CPI_CPA_CallPlannerActivityID));
        initialValues.put("fk_CPI_DOC_DoctorID",(fk_CPI_DOC_DoctorID));
        initialValues.put("CPI_Description", CPI_Description);
        initialValues.put("CPI_PlanStatus", CPI_PlanStatus);
        initialValues.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
        initialValues.put("fk_CPI_EMP_AuthorityEmployeeID", (fk_CPI_EMP_AuthorityEmployeeID));
        initialValues.put("CPI_CreateDateTime", CPI_CreateDateTime);
        initialValues.put("CPI_UpdateDateTime", CPI_UpdateDateTime);
        initialValues.put("EmployeeID", EmployeeID);
        initialValues.put("ProducIds", ProducIds);
        initialValues.put("SpoId", spoId);

        return this.db.insert(db_table2, null, initialValues);

    }

    /**
     * Overwrites all plan columns of the row matched by local id and owner, MasterId included, so
     * this can also move a row into another group. EmployeeID is only matched, never written.
     * Returns the rows changed, 0 or 1.
     */
    public long updateCallPlannerMioLevel(long id, String masterId, String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom,
                                          String CPI_PlanDateTimeTo, String CPI_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String CPI_Description,
                                          String CPI_PlanStatus, String CPI_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String CPI_CreateDateTime, String CPI_UpdateDateTime,
                                          String EmployeeID, String ProducIds, String spoId) {
        ContentValues args = new ContentValues();
        args.put("MasterId", (masterId));
        args.put("pk_CPI_CallPlannerMIOLevelID",(pk_CPI_CallPlannerMIOLevelID));
        args.put("fk_CPI_CPM_CallPlannerMonthLevelID", (fk_CPI_CPM_CallPlannerMonthLevelID));

        args.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
        args.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
        args.put("CPI_IsEditable",(CPI_IsEditable));
        args.put("fk_CPI_CPA_CallPlannerActivityID",(fk_CPI_CPA_CallPlannerActivityID));
        args.put("fk_CPI_DOC_DoctorID", (fk_CPI_DOC_DoctorID));
        args.put("CPI_Description", CPI_Description);
        args.put("CPI_PlanStatus", CPI_PlanStatus);
        args.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
        args.put("fk_CPI_EMP_AuthorityEmployeeID", (fk_CPI_EMP_AuthorityEmployeeID));
        args.put("CPI_CreateDateTime", CPI_CreateDateTime);
        args.put("CPI_UpdateDateTime", CPI_UpdateDateTime);
        args.put("ProducIds", ProducIds);
        args.put("SpoId", (spoId));
        String[] whereArgs = new String[]{String.valueOf(id), EmployeeID};
        return this.db.update(db_table2, args, "id = ? and " + "EmployeeID=?", whereArgs);
    }

    /**
     * Inserts one class row with Classid and Class stored as given, and returns its local id or
     * -1.
     */
    public long InsertDoctorClasses(int Classid, String Class, String Date, String EmployeeID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Classid", Integer.valueOf(Classid));
        initialValues.put("Class", Class);
        initialValues.put("Date", Date);
        initialValues.put("EmployeeID", EmployeeID);
        return this.db.insert(db_table3, null, initialValues);
    }

    /**
     * Loads a JSON array of classes for one Date and employee inside one transaction. Any
     * exception, whether a missing key, a non-numeric Class or an empty Classid, is printed and
     * leaves the transaction unmarked, so endTransaction rolls back every row of the batch and the
     * method returns without telling the caller.
     */
    public void InsertDoctorClassesBulk(JSONArray dataArray, String Date, String empId) {
        String doctorClassName;
        try {
            this.db.beginTransaction();
            JSONObject child;
            for (int i = 0; i < dataArray.length(); i++) {
                child = dataArray.getJSONObject(i);
                String classId = child.getString("Classid");
                // An empty Classid gives an empty array, so classIdChars[0] throws and the batch
                // is rolled back. For example, "A" yields the label "A", while "AB" and "ABC" both
                // yield "A+".
                char[] classIdChars = classId.toCharArray();
                // The class name is the first character, with "+" appended when the source value is longer
                if (classIdChars.length == 1) {
                    StringBuilder classBuilder = new StringBuilder();
                    classBuilder.append(classIdChars[0]);
                    doctorClassName = classBuilder.toString();
                } else {
                    StringBuilder classBuilder = new StringBuilder();
                    classBuilder.append(classIdChars[0]);
                    classBuilder.append("+");
                    doctorClassName = classBuilder.toString();
                }
                // The number stored in the Classid column comes from the JSON Class key, parsed as
                // an int; a non-numeric value throws NumberFormatException and aborts the batch.
                int doctorClass = Integer.parseInt(child.getString("Class"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("Classid", Integer.valueOf(doctorClass));
                contentValues.put("Class", doctorClassName);
                contentValues.put("Date", Date);
                contentValues.put("EmployeeID", empId);
                this.db.insert(db_table3, null, contentValues);


            }
            // Reached only when every element was inserted without an exception, and only then
            // does endTransaction commit the batch.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }


    /**
     * Removes the classes of one employee for one Date. It returns null whatever happens; the
     * count of deleted rows is not passed back.
     */
    public String deleteDoctorClasses(String date, String empID) throws SQLException {
        this.db.delete(db_table3, "Date=? and EmployeeID=?", new String[]{date, empID});
        return null;
    }

    /**
     * Returns each class row of the employee for that Date as three strings: local id, Classid and
     * Class.
     */
    public ArrayList<ArrayList<String>> getDoctorClasses(String date, String empID) {
        ArrayList<ArrayList<String>> doctorClassesData = new ArrayList<>();
        String where = null;


        where = "Date=? and EmployeeID=?";
        Cursor doctorClassesCursor = this.db.query(db_table3, null, where, new String[]{date, empID}, null, null, null);
        int wID = doctorClassesCursor.getColumnIndex("id");
        int wClassId = doctorClassesCursor.getColumnIndex("Classid");
        int wClass = doctorClassesCursor.getColumnIndex("Class");

        if (doctorClassesCursor.moveToFirst()) {
            do {
                ArrayList<String> doctorClassData = new ArrayList();
                doctorClassData.add(doctorClassesCursor.getString(wID));
                doctorClassData.add(doctorClassesCursor.getString(wClassId));
                doctorClassData.add(doctorClassesCursor.getString(wClass));
                doctorClassesData.add(doctorClassData);

            } while (doctorClassesCursor.moveToNext());
        }
        doctorClassesCursor.close();
        return doctorClassesData;
    }


    /**
     * Inserts one brick row and returns its local id or -1.
     */
    public long InsertDoctorBricks(int Brickid, String Brick, String Date, String EmployeeID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Brickid", Integer.valueOf(Brickid));
        initialValues.put("Brick", Brick);
        initialValues.put("Date", Date);
        initialValues.put("EmployeeID", EmployeeID);
        return this.db.insert(db_table4, null, initialValues);
    }

    /**
     * Loads a brick array for one Date and employee in one transaction; a missing key or a
     * non-numeric Brickid prints the exception and rolls the whole batch back.
     */
    public void InsertDoctorBricksBulk(JSONArray dataArray, String Date, String empId) {
        try {
            this.db.beginTransaction();

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject child = dataArray.getJSONObject(i);

                int brickId = Integer.parseInt(child.getString("Brickid"));
                String brick = child.getString("Brick");
                ContentValues contentValues = new ContentValues();

                contentValues.put("Brickid", Integer.valueOf(brickId));

                contentValues.put("Brick", brick);

                contentValues.put("Date", Date);

                contentValues.put("EmployeeID", empId);

                this.db.insert(db_table4, null, contentValues);


            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }


    /**
     * Removes the bricks of one employee for one Date; returns null in every case.
     */
    public String deleteDoctorBricks(String date, String empID) throws SQLException {
        this.db.delete(db_table4, "Date=? and EmployeeID=?", new String[]{date, empID});
        return null;
    }

    /**
     * Returns each brick row of the employee for that Date as three strings: local id, Brickid and
     * Brick.
     */
    public ArrayList<ArrayList<String>> getDoctorBricks(String date, String empID) {
        ArrayList<ArrayList<String>> doctorBricksData = new ArrayList();
        String where = null;


        where = "Date=? and EmployeeID=?";

        Cursor doctorBricksCursor = this.db.query(db_table4, null, where, new String[]{date, empID}, null, null, null);
        int wID = doctorBricksCursor.getColumnIndex("id");
        int wBrickId = doctorBricksCursor.getColumnIndex("Brickid");
        int wBrick = doctorBricksCursor.getColumnIndex("Brick");


        if (doctorBricksCursor.moveToFirst()) {
            do {
                ArrayList<String> doctorBrickData = new ArrayList();
                doctorBrickData.add(doctorBricksCursor.getString(wID));
                doctorBrickData.add(doctorBricksCursor.getString(wBrickId));
                doctorBrickData.add(doctorBricksCursor.getString(wBrick));
                doctorBricksData.add(doctorBrickData);

            } while (doctorBricksCursor.moveToNext());
        }
        doctorBricksCursor.close();
        return doctorBricksData;
    }


    /**
     * Inserts one doctor without ComplainName or lastcomment, so both stay NULL and read back
     * later as null strings.
     */
    public long InsertDoctors(int DoctorId, int DoctorCode, String DoctorName, int DoctorClass, int DoctorBrick, int DoctorFrequency, String Date, String EmployeeID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("DoctorId", Integer.valueOf(DoctorId));
        initialValues.put("DoctorCode", Integer.valueOf(DoctorCode));
        initialValues.put("DoctorName", DoctorName);
        initialValues.put("DoctorClass", Integer.valueOf(DoctorClass));
        initialValues.put("DoctorBrick", Integer.valueOf(DoctorBrick));
        initialValues.put("DoctorFrequency", Integer.valueOf(DoctorFrequency));
        initialValues.put("Date", Date);
        initialValues.put("EmployeeID", EmployeeID);
        return this.db.insert(db_table5, null, initialValues);
    }

    /**
     * Loads a doctor array for one Date and employee in one transaction. Every key, ComplainName
     * and lastcomment included, is required: JSONObject.getString throws on a missing key, and any
     * exception rolls back the whole batch.
     */
    public void InsertDoctorsBulk(JSONArray dataArray, String Date, String empId) {
        try {
            this.db.beginTransaction();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject child = dataArray.getJSONObject(i);

                // The numeric fields arrive as strings and are parsed to int; a value with a
                // decimal point or outside the int range throws NumberFormatException and aborts
                // the batch.
                int DoctorId = Integer.parseInt(child.getString("DoctorId"));
                int DoctorCode = Integer.parseInt(child.getString("DoctorCode"));
                String DoctorName = child.getString("DoctorName");
                int DoctorClass = Integer.parseInt(child.getString("DoctorClass"));
                int DoctorBrick = Integer.parseInt(child.getString("DoctorBrick"));
                int DoctorFrequency = Integer.parseInt(child.getString("DoctorFrequency"));
                String complainName = child.getString("ComplainName");
                String lastComment = child.getString("lastcomment");
                ContentValues contentValues = new ContentValues();

                contentValues.put("DoctorId", Integer.valueOf(DoctorId));

                contentValues.put("DoctorCode", Integer.valueOf(DoctorCode));

                contentValues.put("DoctorName", DoctorName);

                contentValues.put("DoctorClass", Integer.valueOf(DoctorClass));

                contentValues.put("DoctorBrick", Integer.valueOf(DoctorBrick));

                contentValues.put("DoctorFrequency", Integer.valueOf(DoctorFrequency));
                contentValues.put("Date", Date);

                contentValues.put("EmployeeID", empId);

                contentValues.put("ComplainName", complainName);

                contentValues.put("lastcomment", lastComment);

                this.db.insert(db_table5, null, contentValues);


            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }


    /**
     * Removes the doctor list of one employee for one Date; returns null in every case.
     */
    public String deleteDoctors(String date, String empID) throws SQLException {
        this.db.delete(db_table5, "Date=? and EmployeeID=?", new String[]{date, empID});
        return null;
    }

    /**
     * Returns the employee's doctors for that Date, each as seven strings: local id, DoctorId,
     * DoctorName, DoctorCode, DoctorBrick, ComplainName and lastcomment.
     */
    public ArrayList<ArrayList<String>> getDoctors(String date, String empID) {
        ArrayList<ArrayList<String>> doctorsData = new ArrayList();
        String where = null;


        where = "Date=? and EmployeeID=?";

        Cursor doctorsCursor = this.db.query(db_table5, null, where, new String[]{date, empID}, null, null, null);
        int wID = doctorsCursor.getColumnIndex("id");
        int wDoctorId = doctorsCursor.getColumnIndex("DoctorId");
        int wDoctorName = doctorsCursor.getColumnIndex("DoctorName");
        int wDoctorCode = doctorsCursor.getColumnIndex("DoctorCode");
        int wDoctorBrick = doctorsCursor.getColumnIndex("DoctorBrick");
        int wComplainName = doctorsCursor.getColumnIndex("ComplainName");
        int wLastComment = doctorsCursor.getColumnIndex("lastcomment");


        if (doctorsCursor.moveToFirst()) {
            do {
                ArrayList<String> doctorData = new ArrayList();
                doctorData.add(doctorsCursor.getString(wID));
                doctorData.add(doctorsCursor.getString(wDoctorId));
                doctorData.add(doctorsCursor.getString(wDoctorName));
                doctorData.add(doctorsCursor.getString(wDoctorCode));
                doctorData.add(doctorsCursor.getString(wDoctorBrick));
                doctorData.add(doctorsCursor.getString(wComplainName));
                doctorData.add(doctorsCursor.getString(wLastComment));

                doctorsData.add(doctorData);

            } while (doctorsCursor.moveToNext());
        }
        doctorsCursor.close();
        return doctorsData;
    }

    /**
     * Looks up one doctor on a Date's list. Each row has six strings without DoctorCode: local id,
     * DoctorId, DoctorName, DoctorBrick, ComplainName, lastcomment. Several rows come back if the
     * same doctor was loaded more than once for that Date.
     */
    public ArrayList<ArrayList<String>> getDoctorByDateAndID(String date, String doctorId, String empID) {
        ArrayList<ArrayList<String>> doctorsData = new ArrayList();
        String where = null;


        where = "Date=? and DoctorId=? and EmployeeID=?";

        Cursor doctorsCursor = this.db.query(db_table5, null, where, new String[]{date, doctorId, empID}, null, null, null);
        int wID = doctorsCursor.getColumnIndex("id");
        int wDoctorId = doctorsCursor.getColumnIndex("DoctorId");
        int wDoctorName = doctorsCursor.getColumnIndex("DoctorName");
        int wDoctorBrick = doctorsCursor.getColumnIndex("DoctorBrick");
        int wComplainName = doctorsCursor.getColumnIndex("ComplainName");
        int wLastComment = doctorsCursor.getColumnIndex("lastcomment");


        if (doctorsCursor.moveToFirst()) {
            do {
                ArrayList<String> doctorData = new ArrayList();
                doctorData.add(doctorsCursor.getString(wID));
                doctorData.add(doctorsCursor.getString(wDoctorId));
                doctorData.add(doctorsCursor.getString(wDoctorName));
                doctorData.add(doctorsCursor.getString(wDoctorBrick));
                doctorData.add(doctorsCursor.getString(wComplainName));
                doctorData.add(doctorsCursor.getString(wLastComment));

                doctorsData.add(doctorData);

            } while (doctorsCursor.moveToNext());
        }
        doctorsCursor.close();
        return doctorsData;
    }


    /**
     * DoctorClass is an INTEGER column, so the classid string is compared as a number. Each row
     * has 7 entries, with DoctorCode at position 3 and DoctorBrick last, at position 6.
     */
    public ArrayList<ArrayList<String>> getDoctorsByClassId(String date, String classid, String empID) {
        ArrayList<ArrayList<String>> doctorsData = new ArrayList();
        String where = null;


        where = "Date=? and DoctorClass=? and EmployeeID=?";

        Cursor doctorsCursor = this.db.query(db_table5, null, where, new String[]{date, classid, empID}, null, null, null);
        int wID = doctorsCursor.getColumnIndex("id");
        int wDoctorId = doctorsCursor.getColumnIndex("DoctorId");
        int wDoctorName = doctorsCursor.getColumnIndex("DoctorName");
        int wDoctorCode = doctorsCursor.getColumnIndex("DoctorCode");
        int wComplainName = doctorsCursor.getColumnIndex("ComplainName");
        int wLastComment = doctorsCursor.getColumnIndex("lastcomment");
        int wDoctorBrick = doctorsCursor.getColumnIndex("DoctorBrick");


        if (doctorsCursor.moveToFirst()) {
            do {
                ArrayList<String> doctorData = new ArrayList();
                doctorData.add(doctorsCursor.getString(wID));
                doctorData.add(doctorsCursor.getString(wDoctorId));
                doctorData.add(doctorsCursor.getString(wDoctorName));
                doctorData.add(doctorsCursor.getString(wDoctorCode));
                doctorData.add(doctorsCursor.getString(wComplainName));
                doctorData.add(doctorsCursor.getString(wLastComment));
                doctorData.add(doctorsCursor.getString(wDoctorBrick));


                doctorsData.add(doctorData);

            } while (doctorsCursor.moveToNext());
        }
        doctorsCursor.close();
        return doctorsData;
    }


    /**
     * Returns the doctors of one brick in the same seven-string layout as getDoctors. DoctorBrick
     * has INTEGER affinity, so brickId text that looks numeric is compared as a number.
     */
    public ArrayList<ArrayList<String>> getDoctorsByBrickId(String date, String brickId, String empID) {
        ArrayList<ArrayList<String>> doctorsData = new ArrayList();
        String where = null;


        where = "Date=? and DoctorBrick=? and EmployeeID=?";

        Cursor doctorsCursor = this.db.query(db_table5, null, where, new String[]{date, brickId, empID}, null, null, null);
        int wID = doctorsCursor.getColumnIndex("id");
        int wDoctorId = doctorsCursor.getColumnIndex("DoctorId");
        int wDoctorName = doctorsCursor.getColumnIndex("DoctorName");
        int wDoctorCode = doctorsCursor.getColumnIndex("DoctorCode");
        int wDoctorBrick = doctorsCursor.getColumnIndex("DoctorBrick");
        int wComplainName = doctorsCursor.getColumnIndex("ComplainName");
        int wLastComment = doctorsCursor.getColumnIndex("lastcomment");


        if (doctorsCursor.moveToFirst()) {
            do {
                ArrayList<String> doctorData = new ArrayList();
                doctorData.add(doctorsCursor.getString(wID));
                doctorData.add(doctorsCursor.getString(wDoctorId));
                doctorData.add(doctorsCursor.getString(wDoctorName));
                doctorData.add(doctorsCursor.getString(wDoctorCode));
                doctorData.add(doctorsCursor.getString(wDoctorBrick));
                doctorData.add(doctorsCursor.getString(wComplainName));
                doctorData.add(doctorsCursor.getString(wLastComment));

                doctorsData.add(doctorData);

            } while (doctorsCursor.moveToNext());
        }
        doctorsCursor.close();
        return doctorsData;
    }


    /**
     * Inserts one product from a Products object, stamped with the given Date and employee, and
     * returns its local id or -1.
     */
    public long InsertProducts(Products products, String Date, String empId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ProductId", products.getProductId());
        initialValues.put("ProductName", products.getProductName());
        initialValues.put("Date", Date);
        initialValues.put("EmployeeID", empId);
        return this.db.insert(db_table6, null, initialValues);
    }


    /**
     * Loads products for one Date and employee in one transaction. Each element carries one Data
     * string with the id and name joined by a hyphen.
     */
    public void InsertProductsBulk(JSONArray dataArray, String Date, String empID) {
        String ProductId;

        String ProductName;

        try {
            this.db.beginTransaction();
            for (int i = 0; i < dataArray.length(); i++) {
                // split breaks on every hyphen: "12-Name" gives id "12" and name "Name", while
                // "12-Name-Plus" keeps only "Name". A Data value without a hyphen makes index 1
                // throw, which rolls back the whole batch.
                String[] productIdandName = dataArray.getJSONObject(i).getString("Data").split("-");

                ProductId = productIdandName[0];

                ProductName = productIdandName[1];

                ContentValues contentValues = new ContentValues();

                contentValues.put("ProductId", ProductId);

                contentValues.put("ProductName", ProductName);

                contentValues.put("Date", Date);

                contentValues.put("EmployeeID", empID);

                this.db.insert(db_table6, null, contentValues);

            }


            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }


    /**
     * Removes the products of one employee for one Date; returns null in every case.
     */
    public String deleteProducts(String date, String empID) throws SQLException {
        this.db.delete(db_table6, "Date=? and EmployeeID=?", new String[]{date, empID});
        return null;
    }

    /**
     * Returns the employee's products for a Date as Products objects carrying local id, product
     * id, name, Date and employee id.
     */
    public ArrayList<Products> getProducts(String date, String empID) {
        ArrayList<Products> productsData = new ArrayList();
        String where = null;


        where = "Date=? and EmployeeID=?";

        Cursor productsCursor = this.db.query(db_table6, null, where, new String[]{date, empID}, null, null, null);
        int wID = productsCursor.getColumnIndex("id");
        int wProductId = productsCursor.getColumnIndex("ProductId");
        int wProductName = productsCursor.getColumnIndex("ProductName");
        int wDate = productsCursor.getColumnIndex("Date");
        int wEmployeeID = productsCursor.getColumnIndex("EmployeeID");

        if (productsCursor.moveToFirst()) {
            do {
                Products products = new Products();
                products.setId(productsCursor.getString(wID));
                products.setProductId(productsCursor.getString(wProductId));
                products.setProductName(productsCursor.getString(wProductName));
                products.setDate(productsCursor.getString(wDate));
                products.setEmployeeID(productsCursor.getString(wEmployeeID));
                productsData.add(products);

            } while (productsCursor.moveToNext());
        }
        productsCursor.close();
        return productsData;
    }


    /**
     * Empties the doctors-of-employee table by dropping and recreating it. The column list must
     * match Helper.onCreate, because getAllDoctorsOfEmployeeByEmpId reads these columns by
     * position.
     */
    public void dumpDoctorsOfEmployee() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE IF EXISTS ");
        stringBuilder.append(db_table9);

        this.db.execSQL(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(db_table9);
        stringBuilder.append("(");

        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stringBuilder.append("DocCode TEXT ,");
        stringBuilder.append("DoctorName TEXT ,");
        stringBuilder.append("DoctorID TEXT ,");
        stringBuilder.append("DoctorAddress TEXT ,");
        stringBuilder.append("DoctorType TEXT ,");
        stringBuilder.append("DoctorBrickId TEXT ,");
        stringBuilder.append("EmpType TEXT ,");
        stringBuilder.append("EmpId TEXT");
        stringBuilder.append(");");
        this.db.execSQL(stringBuilder.toString());
    }


    /**
     * Inserts one doctor-of-employee row outside any transaction; the insert result is discarded,
     * so a failed insert goes unreported.
     */
    public void insertDoctorsOfEmployee(String docCode, String DoctorName, String DoctorID, String DoctorAddress, String DoctorType, String DoctorBrickId, String EmpType, String EmpId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("DocCode", (docCode));
        initialValues.put("DoctorName", DoctorName);
        initialValues.put("DoctorID", DoctorID);
        initialValues.put("DoctorAddress", DoctorAddress);
        initialValues.put("DoctorType", DoctorType);
        initialValues.put("DoctorBrickId", (DoctorBrickId));
        initialValues.put("EmpType", EmpType);
        initialValues.put("EmpId", EmpId);

        this.db.insert(db_table9, null, initialValues);
    }

    /**
     * Takes an array of employee entries, each holding a DocData string that contains JSON array
     * text. It inserts one row per doctor across all entries in a single transaction, so a parse
     * error in any entry rolls back every row.
     */
    public void insertDoctorsOfEmployeeBulk(JSONArray doctorOfEmplArray) {
        String docCode;
        String doctorName;
        String doctorID;
        String doctorAddress;
        String doctorType;
        String doctorBrickId;
        String empType;
        String empId;
        try {
            this.db.beginTransaction();

            JSONObject eachDocOfEmpl;
            JSONArray eachDocOfEmplArray;
            JSONObject doctorsOfEachEmploye;

            for (int i = 0; i < doctorOfEmplArray.length(); i++) {
                eachDocOfEmpl = doctorOfEmplArray.getJSONObject(i);
                // DocData is fetched as a string and parsed again into an array; text that is not
                // a JSON array throws and aborts the batch.
                eachDocOfEmplArray = new JSONArray(eachDocOfEmpl.getString("DocData"));
                for (int j = 0; j < eachDocOfEmplArray.length(); j++) {
                    doctorsOfEachEmploye = eachDocOfEmplArray.getJSONObject(j);
                    // Split String into array
                    String[] splitDocName = doctorsOfEachEmploye.getString("FirstName").split("-");
                    // FirstName carries code and name joined by a hyphen: "D7-Name" gives code
                    // "D7" and name "Name". Text after a second hyphen is dropped, and a value
                    // without a hyphen aborts the batch.
                    docCode = splitDocName[0];
                    doctorName = splitDocName[1];
                    doctorID = doctorsOfEachEmploye.getString("DoctorId");
                    doctorAddress = doctorsOfEachEmploye.getString("Address1");
                    doctorType = doctorsOfEachEmploye.getString("CustomerType");
                    doctorBrickId = doctorsOfEachEmploye.getString("BrickId");
                    empType = doctorsOfEachEmploye.getString("EmpType");
                    // Trimmed so a padded id such as " 42 " is stored as "42" and matches the
                    // exact EmpId=? lookup later.
                    empId = doctorsOfEachEmploye.getString("EmployeeId").trim();

                    ContentValues contentValues = new ContentValues();

                    contentValues.put("DocCode", docCode);

                    contentValues.put("DoctorName", doctorName);

                    contentValues.put("DoctorID", doctorID);

                    contentValues.put("DoctorAddress", doctorAddress);

                    contentValues.put("DoctorType", doctorType);

                    contentValues.put("DoctorBrickId", doctorBrickId);

                    contentValues.put("EmpType", empType);

                    contentValues.put("EmpId", empId);


                    this.db.insert(db_table9, null, contentValues);

                }
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the doctors of one employee, each as five strings: DocCode, DoctorName, DoctorID,
     * DoctorAddress and DoctorType. The local id, brick id and employee fields are not returned.
     */
    public List<List<String>> getAllDoctorsOfEmployeeByEmpId(String empId, String MIOType) {
        List<List<String>> allDoctorsDataOfEmployee = new ArrayList();
        // COLLATE NOCASE folds only ASCII letters, so names sort ignoring case for A to Z while
        // other characters keep their exact order.
        Cursor doctorsCursor = this.db.query(db_table9, null,  "EmpId=?",new String[]{empId},null,null,"DoctorName Collate NOCASE");

        if (doctorsCursor.moveToFirst()) {
            do {
                List<String> eachDoctorData = new ArrayList();
                // Columns are read by position, which works because a null column list returns
                // them in table order: id, DocCode, DoctorName, DoctorID, DoctorAddress,
                // DoctorType. Reordering the CREATE statement would shift every value.
                String id = doctorsCursor.getString(0);
                String docCode = doctorsCursor.getString(1);
                String doctorName = doctorsCursor.getString(2);
                String doctorId = doctorsCursor.getString(3);
                String doctorAddress = doctorsCursor.getString(4);
                String doctorType = doctorsCursor.getString(5);
                eachDoctorData.add(docCode);
                eachDoctorData.add(doctorName);
                eachDoctorData.add(doctorId);
                eachDoctorData.add(doctorAddress);
                eachDoctorData.add(doctorType);
                allDoctorsDataOfEmployee.add(eachDoctorData);
            } while (doctorsCursor.moveToNext());

        }
        if (!doctorsCursor.isClosed())
            doctorsCursor.close();
        return allDoctorsDataOfEmployee;

    }


    /**
     * Empties the SPO details table by dropping and recreating it; the column order must match
     * Helper.onCreate, since getSpoDetails reads the columns by position.
     */
    public void dumpSpoDetails() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE IF EXISTS ");
        stringBuilder.append(db_table7);
        this.db.execSQL(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(db_table7);
        stringBuilder.append("(");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stringBuilder.append("EmployeeId TEXT ,");
        stringBuilder.append("Gender TEXT ,");
        stringBuilder.append("Designation TEXT ,");
        stringBuilder.append("PhoneNumber TEXT ,");
        stringBuilder.append("Email TEXT ,");
        stringBuilder.append("LoginId TEXT ,");
        stringBuilder.append("City TEXT ,");
        stringBuilder.append("Name TEXT ,");
        stringBuilder.append("Zone TEXT ,");
        stringBuilder.append("Territory TEXT");
        stringBuilder.append(");");
        this.db.execSQL(stringBuilder.toString());

    }

    /**
     * Inserts one SPO details row outside a transaction and discards the insert result.
     */
    public void insertSpoDetails(String EmployeeId, String Gender, String Designation, String PhoneNumber, String Email, String LoginId, String City, String Name, String Zone, String Territory) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("EmployeeId", (EmployeeId));
        initialValues.put("Gender", Gender);
        initialValues.put("Designation", Designation);
        initialValues.put("PhoneNumber", PhoneNumber);
        initialValues.put("Email", Email);
        initialValues.put("LoginId", LoginId);
        initialValues.put("City", City);
        initialValues.put("Name", Name);
        initialValues.put("Zone", Zone);
        initialValues.put("Territory", Territory);
        this.db.insert(db_table7, null, initialValues);
    }

    /**
     * Loads SPO details in one transaction. Each element needs every key, including the spaced
     * keys "Phone Number" and "Login Id", or the whole batch is rolled back.
     */
    public void insertSpoDetailsBulk(JSONArray spoDetailsArray) {
        String loginId;
        try {
            this.db.beginTransaction();

            JSONObject eachSpoDetails;
            String employeeId;
            String gender;
            String designation;
            String phoneNumber;
            String email;
            String city;
            String name;
            String zone;
            String territory;

            for (int i = 0; i < spoDetailsArray.length(); i++) {
                eachSpoDetails = spoDetailsArray.getJSONObject(i);
                employeeId = eachSpoDetails.getString("EmployeeId");
                gender = eachSpoDetails.getString("Gender");
                designation = eachSpoDetails.getString("Designation");
                phoneNumber = eachSpoDetails.getString("Phone Number");
                email = eachSpoDetails.getString("Email");
                loginId = eachSpoDetails.getString("Login Id");
                city = eachSpoDetails.getString("City");
                name = eachSpoDetails.getString("Name");
                zone = eachSpoDetails.getString("Zone");
                territory = eachSpoDetails.getString("Territory");


                ContentValues contentValues = new ContentValues();

                contentValues.put("EmployeeId", (employeeId));

                contentValues.put("Gender", gender);

                contentValues.put("Designation", designation);

                contentValues.put("PhoneNumber", phoneNumber);

                contentValues.put("Email", email);

                contentValues.put("LoginId", loginId);

                contentValues.put("City", city);

                contentValues.put("Name", name);

                contentValues.put("Zone", zone);

                contentValues.put("Territory", territory);


                this.db.insert(db_table7, null, contentValues);
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Builds one SpoDetailData for each row of the table, with no filter and no ordering.
     */
    public ArrayList<SpoDetailData> getSpoDetails(String empId) {
        ArrayList<SpoDetailData> spoDetails = new ArrayList();
        Cursor cursorSOP = this.db.query(db_table7, null, null, null, null, null, null);
        if (cursorSOP.moveToFirst()) {
             do {
            SpoDetailData spoDetailsData = new SpoDetailData();

            // Read by position 0 to 10 in table order: id, EmployeeId, Gender, Designation,
            // PhoneNumber, Email, LoginId, City, Name, Zone, Territory. The local id at position 0
            // is read but not set on the object.
            String id = cursorSOP.getString(0);
            String EmployeeId = cursorSOP.getString(1);
            String Gender = cursorSOP.getString(2);
            String Designation = cursorSOP.getString(3);
            String PhoneNumber = cursorSOP.getString(4);
            String Email = cursorSOP.getString(5);
            String LoginId = cursorSOP.getString(6);
            String City = cursorSOP.getString(7);
            String Name = cursorSOP.getString(8);
            String Zone = cursorSOP.getString(9);
            String Territory = cursorSOP.getString(10);

            spoDetailsData.setEmployeeId(EmployeeId);
            spoDetailsData.setGender(Gender);
            spoDetailsData.setDesignation(Designation);
            spoDetailsData.setPhoneNumber(PhoneNumber);
            spoDetailsData.setEmail(Email);
            spoDetailsData.setLoginId(LoginId);
            spoDetailsData.setCity(City);
            spoDetailsData.setName(Name);
            spoDetailsData.setZone(Zone);
            spoDetailsData.setTerritory(Territory);


            spoDetails.add(spoDetailsData);


        } while (cursorSOP.moveToNext());
        }

        cursorSOP.close();
        return spoDetails;

    }


}
