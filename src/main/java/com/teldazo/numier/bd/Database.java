/*
 * Defines the schema of a local SQLite database of thirteen tables and builds it through the
 * SQLiteOpenHelper callbacks. The helper calls onCreate when the database file does not exist yet,
 * and onUpgrade when the version passed to the constructor is higher than the one stored in the
 * file. Both callbacks run the same CREATE statements, held in the final string fields. onUpgrade
 * first drops every table except CONNECTIONS, so the rows of the other twelve tables are lost on
 * any upgrade. No onDowngrade override is present, so SQLiteOpenHelper's default applies, which
 * throws when the stored version is higher.
 */
package com.teldazo.numier.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Not read inside this class; the version that counts is the one given to the constructor, so
     * raising this constant has effect only where it is passed as that argument.
     */
    public static final int versionDB = 15;
    /**
     * PASS receives whatever EmployeeCrud.insert writes, which is the output of hashPwd; the
     * primary key makes a second row with the same ID_EMPLOYEE fail.
     */
    private final String sqlCreateEmployee = " CREATE TABLE EMPLOYEE(ID_EMPLOYEE TEXT, PASS TEXT, NAME TEXT,CONSTRAINT PK_EMPLOYEE PRIMARY KEY (ID_EMPLOYEE));";
    private final String sqlCreateSubProduct = "CREATE TABLE SUBPRODUCT(ID_SUBPRODUCT INTEGER,NAME TEXT,PRICE REAL,CONSTRAINT PK_SUBPRODUCT PRIMARY KEY (ID_SUBPRODUCT));";
    private final String sqlCreateModifier = "CREATE TABLE MODIFIER(ID_MODIFIER INTEGER,NAME TEXT,PRICE REAL, GRUPO TEXT, CONSTRAINT PK_MODIFIER PRIMARY KEY (ID_MODIFIER));";
    private final String sqlCreateMenu = "CREATE TABLE MENU(ID_MENU INTEGER, CODE_MENU TEXT, TITLE1 TEXT, TITLE2 TEXT, TITLE3 TEXT, TITLE4 TEXT, TITLE5 TEXT, TITLE6 TEXT,CONSTRAINT PK_MENU PRIMARY KEY (ID_MENU));";
    private final String sqlCreateMenuDet = "CREATE TABLE MENU_DET(ID_MENU_DET INTEGER, ID_MENU TEXT, CODE TEXT, NUM_PLATO INTEGER," +
            " COUNTER INTEGER,CONSTRAINT PK_MENU PRIMARY KEY (ID_MENU_DET));";
    /**
     * TYPE is part of the key, so one ID_PRODUCT and ID_SUBPRODUCT pair may hold one row per
     * distinct TYPE.
     */
    private final String sqlCreateSelingSubproduct = "CREATE TABLE SELING_SUBPRODUCT(ID_PRODUCT TEXT, ID_SUBPRODUCT TEXT," +
            "NAME TEXT, TYPE TEXT, CHECKED INTEGER, COUNTER INTEGER, PRICE REAL," +
            "CONSTRAINT PK_SELING_SUBPRODUCT PRIMARY KEY (ID_PRODUCT, ID_SUBPRODUCT, TYPE));";
    private final String sqlCreateCategory = "CREATE TABLE CATEGORY(" +
            "ID_CATEGORY TEXT," +
            "NAME TEXT, " +
            "CODE TEXT, " +
            "CONSTRAINT PK_CATEGORY PRIMARY KEY (ID_CATEGORY)" +
            ");";
    /**
     * The OPTION and RATE columns come in numbered groups: for each of RATE1 to RATE4 there is a
     * REAL rate, an INTEGER _OPTION and a TEXT VALUE_..._OPTION. Code that reads this table by
     * column position through SELECT * depends on this exact order.
     */
    private final String sqlCreateProduct = "CREATE TABLE PRODUCT(" +
            "ID_PRODUCT TEXT," +
            "NAME TEXT," +
            "ID_CATEGORY TEXT," +
            "COLOR TEXT," +
            "OPTION1 INTEGER," +
            "OPTION2 INTEGER," +
            "OPTION3 INTEGER," +
            "OPTION4 INTEGER," +
            "OPTION5 INTEGER," +
            "RATE1 REAL," + //RATE1 - RATE4
            "RATE2 REAL," +
            "RATE3 REAL," +
            "RATE4 REAL," +
            "RATE1_OPTION INTEGER," + //RATE1 - RATE4
            "RATE2_OPTION INTEGER," +
            "RATE3_OPTION INTEGER," +
            "RATE4_OPTION INTEGER," +
            "VALUE_RATE1_OPTION TEXT," +
            "VALUE_RATE2_OPTION TEXT," +
            "VALUE_RATE3_OPTION TEXT," +
            "VALUE_RATE4_OPTION TEXT," +
            "ASK_PRICE INTEGER," +
            "ASK_WEIGHT INTEGER," +
            "SUBPRODUCTS INTEGER," +
            "DISCOUNT REAL," +
            "REPEAT_SUBPRODUCTS INTEGER, " +
            "ABSOLUT_PRICE INTEGER, " +
            "NUM_PLATO INTEGER, " +
            "IS_MENU INTEGER, " +
            "SELING INTEGER, " +
            "DESCRI TEXT," +
            "CONSTRAINT PK_PRODUCT PRIMARY KEY (ID_PRODUCT)," +
            "CONSTRAINT FK_PRODUCT_CATEGORY FOREIGN KEY (ID_CATEGORY) REFERENCES CATEGORY (ID_CATEGORY)" +
            ");";
    /**
     * As in SELING_SUBPRODUCT, TYPE is part of the key, so one product and subproduct pair can
     * appear once per TYPE. The two foreign keys point to PRODUCT and SUBPRODUCT, which onCreate
     * creates earlier.
     */
    private final String sqlCreateProductSubproduct = "CREATE TABLE PRODUCTSUBPRODUCT(" +
            "ID_SUBPRODUCT INTEGER," +
            "ID_PRODUCT TEXT," +
            "INCLUDED INTEGER, " +
            "PRICE REAL, " +
            "ORDEN INTEGER, " +
            "TYPE TEXT, " +
            "CONSTRAINT PK_PRODUCTSUBPRODUCT PRIMARY KEY (ID_PRODUCT,ID_SUBPRODUCT, TYPE)," +
            "CONSTRAINT FK_PRODUCTSUBPRODUCT_PRODUCT FOREIGN KEY (ID_PRODUCT) REFERENCES PRODUCT (ID_PRODUCT)," +
            "CONSTRAINT FK_PRODUCTSUBPRODUCT_SUBPRODUCT FOREIGN KEY (ID_SUBPRODUCT) REFERENCES SUBPRODUCT (ID_SUBPRODUCT)" +
            ");";
    private final String sqlCreateHeader = "CREATE TABLE HEADER(" +
            "ID_HEADER INTEGER," +
            "TABLE_NUMBER INTEGER," +
            "AMOUNT REAL," +
            "PRINTED INTEGER," +
            "LOCKED INTEGER," +
            "DATETIME TEXT," +
            "ID_EMPLOYEE TEXT," +
            "PDA_NAME TEXT," +
            "DINERS INTEGER," +
            "CONSTRAINT PK_HEADER PRIMARY KEY (ID_HEADER)," +
            "CONSTRAINT FK_HEADER_EMPLOYEE FOREIGN KEY (ID_EMPLOYEE) REFERENCES EMPLOYEE (ID_EMPLOYEE)" +
            ")";
    private final String sqlCreateDetalle = "CREATE TABLE DETALLE(" +
            "ID_DETALLE INTEGER," +
            "ID_PRODUCT TEXT," +
            "QUANTITY INTEGER," +
            "PRICE REAL," +
            "AMOUNT REAL," +
            "IVA REAL," +
            "RATE TEXT," +
            "OPTION TEXT," +
            "ORDERS INTEGER," +
            "PRINTED INTEGER," +
            "CONSTRAINT PK_DETALLE PRIMARY KEY (ID_DETALLE)," +
            "CONSTRAINT FK_DETALLE_PRODUCT FOREIGN KEY (ID_PRODUCT) REFERENCES PRODUCT (ID_PRODUCT)" +
            ")";
    private final String sqlCreateSubproductDetalle = "CREATE TABLE SUBPRODUCTDETALLE(" +
            "ID_SUBPRODUCT_DETALLE INTEGER," +
            "ID_SUBPRODUCT INTEGER," +
            "ID_DETALLE INTEGER," +
            "CONSTRAINT PK_SUBPRODUCT_DETALLE PRIMARY KEY (ID_SUBPRODUCT_DETALLE)," +
            "CONSTRAINT FK_SUBPRODUCT_DETALLE_SUBPRODUCT FOREIGN KEY (ID_SUBPRODUCT) REFERENCES SUBPRODUCT (ID_SUBPRODUCT)," +
            "CONSTRAINT FK_SUBPRODUCT_DETALLE_DETALLE FOREIGN KEY (ID_DETALLE) REFERENCES DETALLE (ID_DETALLE)" +
            ")";
    // Las conexiones guardadas por el usuario no son cache: sobreviven a onUpgrade.
    private final String sqlCreateConnections = " CREATE TABLE IF NOT EXISTS CONNECTIONS(ID_CONNECTION INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT," +
            "URL TEXT, KEY TEXT, OPERARIO TEXT, RATE TEXT, TERMINAL TEXT)";

    /**
     * No file is opened here; the first getReadableDatabase or getWritableDatabase call opens or
     * creates it, and that is when onCreate or onUpgrade runs.
     */
    public Database(Context contexto, String nombre,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase bd) {

        // Each referenced table is created before the tables that reference it: EMPLOYEE before
        // HEADER, SUBPRODUCT and CATEGORY before PRODUCT, PRODUCT before PRODUCTSUBPRODUCT and
        // DETALLE, and DETALLE before SUBPRODUCTDETALLE.
        bd.execSQL(sqlCreateEmployee);
        bd.execSQL(sqlCreateSubProduct);
        bd.execSQL(sqlCreateCategory);
        bd.execSQL(sqlCreateProduct);
        bd.execSQL(sqlCreateProductSubproduct);
        bd.execSQL(sqlCreateHeader);
        bd.execSQL(sqlCreateDetalle);
        bd.execSQL(sqlCreateSubproductDetalle);
        bd.execSQL(sqlCreateMenu);
        bd.execSQL(sqlCreateMenuDet);
        bd.execSQL(sqlCreateModifier);
        // Thanks to IF NOT EXISTS, the same statement can also run in onUpgrade, where this table
        // is not dropped.
        bd.execSQL(sqlCreateConnections);
        bd.execSQL(sqlCreateSelingSubproduct);

    }

    /**
     * versionVieja and nuevaVersion are never read, so an upgrade from any older version replaces
     * the twelve tables below with empty ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase bd, int versionVieja,
                          int nuevaVersion) {

        bd.execSQL("DROP TABLE IF EXISTS EMPLOYEE");
        bd.execSQL("DROP TABLE IF EXISTS SUBPRODUCT");
        bd.execSQL("DROP TABLE IF EXISTS PRODUCT");
        bd.execSQL("DROP TABLE IF EXISTS CATEGORY");
        bd.execSQL("DROP TABLE IF EXISTS PRODUCTSUBPRODUCT");
        bd.execSQL("DROP TABLE IF EXISTS HEADER");
        bd.execSQL("DROP TABLE IF EXISTS DETALLE");
        bd.execSQL("DROP TABLE IF EXISTS SUBPRODUCTDETALLE");
        bd.execSQL("DROP TABLE IF EXISTS MENU");
        bd.execSQL("DROP TABLE IF EXISTS MENU_DET");
        bd.execSQL("DROP TABLE IF EXISTS MODIFIER");
        bd.execSQL("DROP TABLE IF EXISTS SELING_SUBPRODUCT");

        // Rebuilds the tables with the same statements, in the same order, as onCreate. The
        // CONNECTIONS statement does nothing when that table already exists, and creates it when
        // the old file lacked it.
        bd.execSQL(sqlCreateEmployee);
        bd.execSQL(sqlCreateSubProduct);
        bd.execSQL(sqlCreateCategory);
        bd.execSQL(sqlCreateProduct);
        bd.execSQL(sqlCreateProductSubproduct);
        bd.execSQL(sqlCreateHeader);
        bd.execSQL(sqlCreateDetalle);
        bd.execSQL(sqlCreateSubproductDetalle);
        bd.execSQL(sqlCreateMenu);
        bd.execSQL(sqlCreateMenuDet);
        bd.execSQL(sqlCreateModifier);
        bd.execSQL(sqlCreateConnections);
        bd.execSQL(sqlCreateSelingSubproduct);

    }

}
