/*
 * Stores employees in the EMPLOYEE table through the shared Database helper and turns passwords
 * into salted PBKDF2 digests. insert writes each Employee with its password replaced by the
 * "salt:digest" string that hashPwd returns. getAll and getPwd read rows back by column position,
 * which follows the table order ID_EMPLOYEE, PASS, NAME. checkPwd is the counterpart of hashPwd:
 * it tests a typed password against such a stored value. The static helpers use no instance state.
 */
package com.teldazo.numier.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Base64;
import android.util.Log;

import com.teldazo.numier.models.Employee;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Employee Crud
 */
public class EmployeeCrud implements Crud<Employee> {

    private Database db;

    public EmployeeCrud(Database db) {
        this.db = db;
    }

    /**
     * Inserts rows one by one and opens no transaction, so when a row fails the rows written
     * before it stay, and the method returns false. A duplicate ID_EMPLOYEE is one such failure,
     * since it breaks the primary key. An empty list writes nothing and returns true.
     */
    @Override
    public boolean insert(List<Employee> listObjects) {
        try {
            for (Employee employee:
                 listObjects) {
                ContentValues nuevoRegistro = new ContentValues();
                nuevoRegistro.put("ID_EMPLOYEE", employee.getId());
                // If PBKDF2 is unavailable, hashPwd throws IllegalStateException; that is not a
                // SQLiteException, so it leaves this method instead of making it return false.
                nuevoRegistro.put("PASS", hashPwd(employee.getOperarioPassword()));
                nuevoRegistro.put("NAME", employee.getName());
                db.getWritableDatabase().insertOrThrow("EMPLOYEE", null, nuevoRegistro);
            }
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Columns 0, 1 and 2 are ID_EMPLOYEE, PASS and NAME, passed to Employee in that order, so the
     * password part is the stored hashPwd string, not the typed password.
     */
    @Override
    public List<Employee> getAll() {
        List<Employee> employees = new ArrayList<Employee>();
            Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM EMPLOYEE",null);
            if(c.getCount()!=0){
                c.moveToFirst();
                do{
                    employees.add(
                            new Employee(
                                    c.getString(0),
                                    c.getString(1),
                                    c.getString(2)));
                }while(c.moveToNext());
            }
            c.close();
            return employees;
    }

    /**
     * Returns a two-entry array whose entries both stay null when no row has this id; since the id
     * is the primary key, at most one row can match. The second entry comes from the Employee
     * built with PASS as its second argument.
     */
    public String[] getPwd(String id) {
        String[] datos = new String[2];
        Cursor puntero = db.getReadableDatabase().rawQuery("SELECT * FROM EMPLOYEE WHERE ID_EMPLOYEE = ?"
                , new String[]{String.valueOf(id)});
        Log.d("sql", "SELECT * FROM EMPLOYEE WHERE ID_EMPLOYEE = " + id);
        if(puntero.getCount()!=0) {
            puntero.moveToFirst();  // Movernos al primer registro devuelto

            // extraemos datos del registro y los ponemos en variables
            Employee empleadoBuscado = new Employee(puntero.getString(0),
                    puntero.getString(1),
                    puntero.getString(2));
            datos[0] = empleadoBuscado.getName();
            datos[1] = empleadoBuscado.getOperarioPassword();
        }
        puntero.close();
        return datos;

    }

    // PASS guarda "sal:resumen" (PBKDF2, en Base64), nunca la contraseña; vacía o nula queda igual (sin contraseña).
    public static String hashPwd(String pwd) {
        if (pwd == null || pwd.equals("")) {
            return pwd;
        }
        // 16 bytes encode to exactly 24 Base64 characters (six 4-character groups, the last padded
        // with "=="), which is the index of ":" that checkPwd looks for. Because each call draws a
        // fresh salt, the same password gives a different string each time.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + pbkdf2(pwd, salt);
    }

    // Compara la contraseña escrita con la guardada por hashPwd (24 caracteres de sal y ":"); una fila
    // guardada por una versión anterior, sin resumir, se compara tal cual hasta la próxima descarga.
    public static boolean checkPwd(String pwd, String stored) {
        // A null stored value throws NullPointerException here. Example: the stored value "" that
        // hashPwd returns for an empty password has no ":", so indexOf gives -1 and only an empty
        // typed password matches. A hashPwd value has ":" at index 24, and its first 24 characters
        // decode back to the 16 salt bytes.
        int sep = stored.indexOf(":");
        if (sep != 24) {
            return pwd.equals(stored);
        }
        return pbkdf2(pwd, Base64.decode(stored.substring(0, sep), Base64.NO_WRAP)).equals(stored.substring(sep + 1));
    }

    private static String pbkdf2(String pwd, byte[] salt) {
        try {
            // 10000 iterations and a 256-bit key give a 32-byte digest, which Base64 turns into 44
            // characters. Changing either number makes every stored digest fail checkPwd.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so hashPwd and checkPwd declare
            // no checked exception and pass it on to their callers.
            throw new IllegalStateException(e);
        }
    }
}
