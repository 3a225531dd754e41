package com.teldazo.numier.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.teldazo.numier.models.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Employee Crud
 */
public class EmployeeCrud implements Crud<Employee> {

    private Database db;

    public EmployeeCrud(Database db) {
        this.db = db;
    }

    @Override
    public boolean insert(List<Employee> listObjects) {
        try {
            for (Employee employee:
                 listObjects) {
                ContentValues nuevoRegistro = new ContentValues();
                nuevoRegistro.put("ID_EMPLOYEE", employee.getId());
                nuevoRegistro.put("PASS", employee.getOperarioPassword());
                nuevoRegistro.put("NAME", employee.getName());
                db.getWritableDatabase().insert("EMPLOYEE", null, nuevoRegistro);
            }
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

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
}
