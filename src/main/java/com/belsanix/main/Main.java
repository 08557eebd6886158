/*
 * Plugin entry point: on enable it may check for updates, then registers the coinsavc command and
 * the sign listener that match the DataStorage setting (MYSQL or SQLITE) and loads its YAML files.
 * The message, sign-command and player-data files each follow one pattern. A lazy getter loads the
 * file on first use, and a reload method reads it from the data folder with the bundled resource
 * as defaults. A save method writes it back, and a register method writes the defaults out when
 * the file is missing. For MySQL it also builds a Conexion from the config and creates the
 * coinsavc table.
 */
package com.belsanix.main;

import com.belsanix.events.SignListenerData;
import com.belsanix.events.SignListenerMYSQL;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

    //Clase main
    public static Main instance;

    //Conexión a la base de datos MySQL
    private Conexion conexion;

    //Configuration de la data para el plugin en sqlite
    private FileConfiguration data = null;
    private File datafile = null;

    //Configuration de los files con mensajes
    private FileConfiguration messages = null;
    private File messagesfile = null;

    //Configuration para los carteles
    private FileConfiguration signcommands = null;
    private File signcommandsfile = null;


    @Override
    public void onEnable(){
        try {
            UpdateChecker updater = new UpdateChecker(this, 73429);
            // With update-check off, iniciar runs without first testing DataStorage, so an unknown
            // value leaves the command with no executor but still registers the files.
            if (this.getConfig().getBoolean("update-check")) { //Update checker
                // When an update is found, iniciar runs straight away. Otherwise registerCommands
                // must first succeed, and iniciar then registers the command again, so with MySQL
                // createTable runs twice and IF NOT EXISTS leaves the table as it is.
                if (updater.checkForUpdates()) {
                    iniciar();
                    Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[CoinsAvC] - Recommend updating the plugin immediately: https://plugins.example/resources/73429/");
                } else {
                    if (registerCommands()) {
                        iniciar();
                        Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[CoinsAvC] Activated correctly!");
                    } else {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[CoinsAvC] There is an error in the DataStorage type, in the config.yml file, check it!");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[CoinsAvC] Disabled!");
                    }
                }
            }else{
                iniciar();
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[CoinsAvC] - Remember to activate the verification of updates from config.yml");
                Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW+"[CoinsAvC] Plugin enabled but maybe outdated!");
            }
        }catch(Exception e){
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[CoinsAvC] An error occurred, please report to the author ExampleDev");
            // Any exception during enable disables the plugin after the console notice.
            Bukkit.getPluginManager().disablePlugin(this);
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
        try {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[CoinsAvC] Disabled successfully!");
            // saveDefaultConfig writes config.yml only when the file is absent.
            saveDefaultConfig();
            Bukkit.getPluginManager().disablePlugin(this);
        }catch(Exception ex){
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[CoinsAvC] An error occurred, please report to the author ExampleDev");
            ex.printStackTrace();
        }
    }

    //Iniciamos los registros del plugin: Comandos, archivos, eventos
    public void iniciar(){
        try{
            // Commands and events are registered before the files, reading DataStorage through
            // getConfig, which JavaPlugin loads on first access.
            registerCommands();
            registerEvents();
            registerFiles();
        }catch(Exception ex){
            System.err.print(ex);
        }
    }

    public void registerFiles(){
        registerConfig();
        registerSignCommands();
        registerData();
        // Messages are registered last because their file name comes from the locale setting: a
        // locale of en gives language/en.yml.
        String locale = getConfig().getString("locale")+".yml";
        registerMessage(locale);
    }

    //Método para registrar los Comandos para su posterior uso
    public boolean registerCommands(){
        boolean flag = false;
        try{
            // DataStorage is upper-cased before the comparison, so mysql and MySQL both select
            // MYSQL; a missing value throws, is caught here and leaves flag false.
            if(getConfig().getString("DataStorage").toUpperCase().equals("MYSQL")) {
                //Pasamos el command a la clase CommandsMysql
                getCommand("coinsavc").setExecutor(new CommandsMYSQL(this));
                flag = true;
                // With MySQL the table is created as part of command registration.
                createTable();
            }
            if(getConfig().getString("DataStorage").toUpperCase().equals("SQLITE")){
                getCommand("coinsavc").setExecutor(new CommandsData(this));
                flag = true;
            }
        }catch(Exception ex){
            System.err.print(ex);
        }
        return flag;
    }

    //Métodos para lidiar con los eventos
    public void registerEvents(){
        try{
            PluginManager pm = getServer().getPluginManager();
            if(getConfig().getString("DataStorage").toUpperCase().equals("MYSQL")) {
                //Registramos los eventos de la clase SignListenerMySQL
                pm.registerEvents(new SignListenerMYSQL(this), this);
            }
            if(getConfig().getString("DataStorage").toUpperCase().equals("SQLITE")){
                pm.registerEvents(new SignListenerData(this), this);
            }
        }catch(Exception ex){
            System.err.print(ex);
        }
    }

    public void registerConfig(){
        File config = new File(this.getDataFolder(), "config.yml");
        if(!config.exists()){
            // When config.yml does not exist yet, the bundled defaults are copied in and written
            // out.
            this.getConfig().options().copyDefaults(true);
            this.saveDefaultConfig();
        }
    }

    //MENSAJES DE LENGUAJE
    public FileConfiguration getMessage(String locale) {
        // The first call loads the file for the locale it is given; later calls return the cached
        // messages whatever locale they pass.
        if(this.messages == null) {
            ReloadMessage(locale);
        }
        return this.messages;
    }

    public void ReloadMessage(String locale) {
        // messagesfile is only set while nothing is cached, so later reloads read the same file
        // path again, while the defaults come from the bundled resource for the locale passed in.
        if (messages == null) {
            messagesfile = new File(getDataFolder(), "language/"+locale);
        }
        messages = YamlConfiguration.loadConfiguration(messagesfile);
        Reader defConfigStream;

        try {
            //Translation archives
            defConfigStream = new InputStreamReader(this.getResource("language/"+locale), "UTF8");
            if(defConfigStream != null) {
                YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
                // Defaults let getString fall back to the bundled text for keys absent from the
                // file on disk.
                messages.setDefaults(defConfig);
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void saveMessage() {
        try {
            messages.save(messagesfile);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerMessage(String locale) {
        // The path is set before getMessage, so a first load reads this file; if it is missing,
        // the defaults are copied in and saved.
        messagesfile = new File(this.getDataFolder(), "language/"+locale);
        if (!messagesfile.exists()) {
            this.getMessage(locale).options().copyDefaults(true);
            saveMessage();
        }
    }


    //SIGN
    public FileConfiguration getSignCommands() {
        if(this.signcommands == null) {
            // The first access loads signcommands.yml, and afterwards the same object is shared,
            // so edits made by callers are what saveSignCommands writes.
            ReloadSignCommands();
        }
        return this.signcommands;
    }

    public void ReloadSignCommands() {
        if (signcommands == null) {
            signcommandsfile = new File(getDataFolder(), "signcommands.yml");
        }
        signcommands = YamlConfiguration.loadConfiguration(signcommandsfile);
        Reader defConfigStream;
        try {
            defConfigStream = new InputStreamReader(this.getResource("signcommands.yml"), "UTF8");
            if (defConfigStream != null) {
                YamlConfiguration defConfig = YamlConfiguration
                        .loadConfiguration(defConfigStream);
                signcommands.setDefaults(defConfig);
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void saveSignCommands() {
        try {
            signcommands.save(signcommandsfile);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerSignCommands() {
        // Same pattern as registerMessage, with a fixed file name, signcommands.yml.
        signcommandsfile = new File(this.getDataFolder(), "signcommands.yml");
        if (!signcommandsfile.exists()) {
            this.getSignCommands().options().copyDefaults(true);
            saveSignCommands();
        }
    }//SIGN

    //CONFIGURATION DATA
    public FileConfiguration getData() {
        if(this.data == null) {
            ReloadData();
        }
        return this.data;
    }

    public void ReloadData() {
        if (data == null) {
            datafile = new File(getDataFolder(), "dataplayers.yml");
        }
        data = YamlConfiguration.loadConfiguration(datafile);
        Reader defConfigStream;
        try {
            defConfigStream = new InputStreamReader(this.getResource("dataplayers.yml"), "UTF8");
            if (defConfigStream != null) {
                YamlConfiguration defConfig = YamlConfiguration
                        .loadConfiguration(defConfigStream);
                data.setDefaults(defConfig);
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void saveData() {
        try {
            data.save(datafile);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerData() {
        // Player data is registered for every storage type, not only SQLITE.
        datafile = new File(this.getDataFolder(), "dataplayers.yml");
        if (!datafile.exists()) {
            this.getData().options().copyDefaults(true);
            saveData();
        }
    }//CONFIG DATA

    public static Main getInstance(){
        return instance;
    }

    //Método para obtener la conexión a la base de datos MySQL con el main
    public Connection getMysql(){
        // Returns a connection from the Conexion built by the latest createConexion call, so it
        // depends on createConexion having run first.
        return conexion.getConnection();
    }

    //Inicializamos una conexión llamando a los valores en el config de MySQL para conectar
    public Connection createConexion(){
        conexion = new Conexion(getConfig().getString("host"), getConfig().getInt("port"), getConfig().getString("database")
                , getConfig().getString("user"), getConfig().getString("password"));
        // The connection returned comes from a second getConnection call through getMysql, not
        // from the one tested here.
        if(conexion.getConnection() == null){
            return null;
        }else{
            return getMysql();
        }
    }

    //Para crear la tabla necesaria
    public void createTable(){
        //Obtenemos la conexión con el main
        Connection connection = createConexion();
        try {
            // With no connection nothing runs, and the finally block has nothing to close.
            if (connection != null) {
                //Declaramos la línea de SQL
                String sql = "CREATE TABLE IF NOT EXISTS `coinsavc` (`UUID` varchar(500) PRIMARY KEY, `Coins` INT)";
                //Preparamos para una eventual ejecución
                PreparedStatement statement = connection.prepareStatement(sql);
                // The table holds one row per UUID (up to 500 characters, primary key) with an
                // integer Coins column; IF NOT EXISTS leaves an existing table untouched on repeat
                // calls.
                statement.execute();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                //Cerramos la conexión...
                if (connection != null) {
                    // The connection is closed once the statement has run, so each createTable
                    // call opens and closes its own connection.
                    connection.close();
                }
            } catch (SQLException e) {
                System.err.println(e);
            }
        }
    }

}
