// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    // Makes the plug-in that plugin.yml on the classpath names, with its data folder under pluginsFolder.
    public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        PluginDescriptionFile description = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        Map<String, Command> declared = new HashMap<>();
        ConfigurationSection section = yml.getConfigurationSection("commands");
        for (String name : section == null ? new ArrayList<String>() : section.getKeys(false)) {
            declared.put(name.toLowerCase(), new Command(yml.getString("commands." + name + ".usage")));
        }
        commands.putAll(declared);
        plugin.init(new File(pluginsFolder, description.getName()), description, declared);
        return plugin;
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    // Only an enabled plug-in is disabled.
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }

    // Each public @EventHandler method with one parameter handles the events of that type.
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored and only public methods are scanned, while Bukkit also
        // finds non-public declared handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    /**
     * Handlers run in registration order for any event their parameter type accepts, without
     * Bukkit's priorities or cancelled-event checks.
     */
    public void callEvent(Object event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
