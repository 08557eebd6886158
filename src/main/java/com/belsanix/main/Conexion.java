package com.belsanix.main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Conexion {

    //Datos para conectar con la base de datos MySQL
    private final String url;
    private final String user;
    private final String password;

    //La conexión se abre en la primera llamada y se devuelve la misma mientras siga válida
    private Connection connection;

    public Conexion(String host, int port, String database, String user, String password){
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.user = user;
        this.password = password;
    }

    //Devuelve null cuando no se puede conectar
    public Connection getConnection(){
        try{
            // isValid waits up to 5 seconds; a connection that was closed or dropped fails it, so
            // a new one is opened instead of returning a dead one.
            if(connection == null || !connection.isValid(5)){
                connection = DriverManager.getConnection(url, user, password);
            }
        }catch(SQLException e){
            // Clearing the field makes the next call try to connect again.
            connection = null;
            System.err.println(e);
        }
        return connection;
    }
}
