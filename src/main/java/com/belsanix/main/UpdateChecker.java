/*
 * Fetches the newest published version string for a resource id over HTTP and reports whether it
 * differs from the version that the running plug-in declares.
 */
package com.belsanix.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId){
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    //Compara la última versión publicada con la del plugin.yml; sin conexión no hay actualización
    public boolean checkForUpdates(){
        // When the coinsavc.update-url property is set, it replaces the whole URL, resource id
        // included. A malformed value ends in the IOException branch.
        String url = System.getProperty("coinsavc.update-url", "https://api.plugins.example/legacy/update.php?resource=" + resourceId);
        try{
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try(BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))){
                String latest = reader.readLine();
                // Only the trimmed first line counts, and any difference means an update, even an
                // older release. An empty body gives false.
                return latest != null && !latest.trim().equals(plugin.getDescription().getVersion());
            }
        }catch(IOException e){
            return false;
        }
    }
}
