/*
 * Handles the coinsavc command when storage is MySQL: it reads the settings, the locale's message
 * file and the sign data from Main, then acts on the first argument. The console can only run add,
 * while players can run reload, createsign, deletesign, info, add and remove. Balances are read
 * through CoinsDao and written with UpdateCoins on a Conexion built from the host, port, database,
 * user and password settings. Sign entries live under CommandsSign in the sign YAML and are
 * written back with saveSignCommands. Every path returns true, and only an exception caught at the
 * end yields false.
 */
package com.belsanix.main;

import com.belsanix.events.TypesSigns;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CommandsMYSQL implements CommandExecutor{

    /**
     * Plugin instance that supplies the config, the message and sign files, the sign save and the
     * reload methods used below.
     */
    private final Main main;

    public CommandsMYSQL(Main main) {
        this.main = main;
    }

    /**
     * Returns true when Integer.parseInt accepts the text, so the value must fit in an int: "20"
     * and "-5" pass, while "abc", "2.5" and "2147483648" each throw NumberFormatException and give
     * false.
     */
    public static boolean isNumeric(String cadena) {

        boolean resultado;

        try {
            Integer.parseInt(cadena);
            resultado = true;
        } catch (NumberFormatException excepcion) {
            resultado = false;
        }

        return resultado;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Setup runs on every call: config, messages and sign data are fetched, and a new Conexion
        // and CoinsDao are built each time a command is issued.
        try{
            //Obtenemos la instancia desde la clase Main (Principal)
            FileConfiguration config = main.getConfig();
            // The message file name is the locale setting plus .yml, and Main looks for it under
            // its language folder; getMessage only uses this name when no messages are cached yet.
            String locale = config.getString("locale")+".yml";
            FileConfiguration message = main.getMessage(locale);
            // Main returns its cached sign configuration, so the changes made to this object are
            // what saveSignCommands later writes to disk.
            FileConfiguration signdata = main.getSignCommands();

            //La conexión la pasamos al objeto
            Conexion conexion = new Conexion(main.getConfig().getString("host"), main.getConfig().getInt("port"), main.getConfig().getString("database")
                    , main.getConfig().getString("user"), main.getConfig().getString("password"));

            //Instanciamos un objeto de tipo CoinsDAO
            CoinsDao coinsDao = new CoinsDao(main);

            //Desde la consola no se pueden usar algunos comandos
            if(!(sender instanceof Player)){
                // Senders that are not players, such as the console or a command block, can only
                // reach add; every other case returns true without a reply.
                if(args.length > 0){
                    //Comandos para la consola
                    if(args[0].equalsIgnoreCase("add")){
                        // Without the addcoins permission, or with fewer than two arguments, the
                        // console gets no message back.
                        if(sender.hasPermission("coinsavc.addcoins")){
                            //VERIFICAMOS SI LOS CAMPOS DEL COMANDO NO ESTAN VACIOS
                            if(args.length>=2){
                            //HACEMOS USO DE LA VARIABLE PARA DETECTAR SI EL JUGADOR INTRODUCIDO ESTA ONLINE
                            Player target = Bukkit.getServer().getPlayer(args[1]);

                            // Bukkit's getPlayer only matches online players, so an offline name
                            // is answered with playerNotExists.
                            if(target == null){
                                sender.sendMessage(message.getString("playerNotExists")
                                        .replace("&", "§").replaceAll("%player%", args[1]));
                                return true;
                            }

                            // The amount is the third argument, as in add <player> <coins>.
                            String coinsnuevos = args[2];
                            if(isNumeric(coinsnuevos)){
                                int coinsactuales = coinsDao.ObtenerCoinsMYSQL(target);
                                // The new balance is the stored balance plus the amount: a stored
                                // 50 with add somePlayer 20 gives 70. UpdateCoins writes it
                                // through a connection taken from this call's Conexion.
                                int res = coinsactuales + Integer.valueOf(coinsnuevos);
                                coinsDao.UpdateCoins(conexion.getConnection(), target, res);

                                // On the console path the confirmation goes to the target player,
                                // not to the console; & becomes the § colour prefix, and %coins%
                                // and %player% are filled in.
                                target.sendMessage(message.getString("addCoins")
                                        .replace("&","§").replaceAll("%coins%", coinsnuevos)
                                        .replaceAll("%player%", target.getName()));
                                return true;
                            }else{
                                // The invalid-number notice on this path is also sent to the
                                // target player.
                                target.sendMessage(message.getString("invalidNumber")
                                        .replace("&","§").replaceAll("%nonumber%", coinsnuevos));
                                return true;
                            }

                        }else{
                            return true;
                        }}else{
                            return true;
                        }
                    }else{
                        return true;
                    }
                }else{
                    return true;
                }
            }

            //Comandos para los jugadores
            Player player = (Player) sender;
            // A player with no arguments, or with a first argument that matches no subcommand,
            // gets true and no reply.
            if(args.length>0){
                if(args[0].equalsIgnoreCase("reload")){
                    if(sender.hasPermission("coinsavc.admin")){
                        // Reload order: the config is read again first, saveDefaultConfig writes
                        // config.yml only if it is missing, and then the message and sign files
                        // are read back from disk.
                        main.reloadConfig();
                        main.saveDefaultConfig();
                        main.ReloadMessage(locale);
                        main.ReloadSignCommands();
                        // The reply uses the message object fetched at the start of this call, not
                        // the one just reloaded.
                        sender.sendMessage(message.getString("creload").replace("&", "§"));
                        return true;
                    }else{
                        sender.sendMessage(message.getString("noPermission").replace("&", "§"));
                        return true;
                    }
                }else{
                    if(args[0].equalsIgnoreCase("createsign")){
                        if(sender.hasPermission("coinsavc.createsign")){
                            if(args.length>=2){
                                // A null material set makes getTargetBlock treat only air as
                                // see-through, and it looks at most 5 blocks ahead.
                                Block bloque = player.getTargetBlock(null, 5);
                                String coinscartel = args[1].toLowerCase();
                                String xx = String.valueOf(bloque.getLocation().getBlockX());
                                String yy = String.valueOf(bloque.getLocation().getBlockY());
                                String zz = String.valueOf(bloque.getLocation().getBlockZ());
                                // The sign key is the three block coordinates joined as text with
                                // no separator: a sign at 12, 64, -5 gets the key 1264-5.
                                String nombrecartel = xx+yy+zz;
                                // The coin amount is checked with isNumeric but stored as the
                                // lowercased text, not as a number.
                                if(isNumeric(coinscartel)){
                                    // Looking at nothing within range gives air, which is answered
                                    // with pleaseLookSign.
                                    if(bloque.getType() == null || bloque.getType().equals(Material.AIR)){
                                        player.sendMessage(message.getString("pleaseLookSign").replace("&", "§"));
                                        return true;
                                    }
                                    // TypesSigns.isSign decides which block types count as signs;
                                    // any other block is answered with pleaseLookSign.
                                    if(TypesSigns.isSign(bloque)){
                                        double x = bloque.getX();
                                        double y = bloque.getY();
                                        double z = bloque.getZ();
                                        String world = bloque.getWorld().getName();
                                        // Creation is refused with nameExists when an existing
                                        // entry has the same key, or when its stored x, y, z and
                                        // world match this block.
                                        if(signdata.contains("CommandsSign")){
                                            Set<String> claves = signdata.getConfigurationSection("CommandsSign").getKeys(false);
                                            for(String key : claves){
                                                if(key.equals(nombrecartel)){
                                                    player.sendMessage(message.getString("nameExists").replace("&", "§"));
                                                    return true;
                                                }

                                                // The stored coordinates are read back as text and
                                                // parsed. The block's int coordinates are widened to
                                                // double, so the comparison below is exact.
                                                double x1 = Double.valueOf(signdata.getString("CommandsSign."+key+".x"));
                                                double y1 = Double.valueOf(signdata.getString("CommandsSign."+key+".y"));
                                                double z1 = Double.valueOf(signdata.getString("CommandsSign."+key+".z"));
                                                String world1 = signdata.getString("CommandsSign."+key+".world");

                                                if(x==x1 && y==y1 && z==z1 && world.equals(world1)){
                                                    player.sendMessage(message.getString("nameExists").replace("&", "§"));
                                                    return true;
                                                }
                                            }
                                        }

                                        // New entry layout under CommandsSign.<key>: x, y, z and
                                        // world locate the sign, coins holds the amount text and
                                        // commands holds the command list.
                                        signdata.set("CommandsSign."+nombrecartel+".x", x);
                                        signdata.set("CommandsSign."+nombrecartel+".y", y);
                                        signdata.set("CommandsSign."+nombrecartel+".z", z);
                                        signdata.set("CommandsSign."+nombrecartel+".coins", coinscartel);
                                        signdata.set("CommandsSign."+nombrecartel+".world", world);

                                        // Each new sign starts with a single placeholder command
                                        // in its list.
                                        List<String> comandos = new ArrayList<String>();
                                        comandos.add("/bc Hello world");
                                        signdata.set("CommandsSign."+nombrecartel+".commands", comandos);

                                        // The whole sign file is written here; without this call,
                                        // ReloadSignCommands would read the file again and drop
                                        // the new entry.
                                        main.saveSignCommands();

                                        player.sendMessage(message.getString("signAdded").replace("&", "§"));
                                        return true;
                                    }else{
                                        player.sendMessage(message.getString("pleaseLookSign").replace("&", "§"));
                                        return true;
                                    }
                                }else{
                                    player.sendMessage(message.getString("invalidNumberSignCreate").replace("&","§").replaceAll("%nonumber%", coinscartel));
                                    return true;
                                }
                            }else{
                                player.sendMessage(message.getString("pleaseUseSign").replace("&", "§"));
                                return true;
                            }
                        }else{
                            sender.sendMessage(message.getString("noPermission").replace("&","§"));
                            return true;
                        }
                    }else{
                        if(args[0].equalsIgnoreCase("deletesign")){
                            // Deleting a sign checks a different permission node from the other
                            // subcommands, coinsavcadmin.deletesign.
                            if(sender.hasPermission("coinsavcadmin.deletesign")){
                                Block sign = player.getTargetBlock(null, 5);
                                if(sign == null || sign.getType() == null || sign.getType().equals(Material.AIR)){
                                    player.sendMessage(message.getString("signNotExists").replace("&", "§"));
                                    return true;
                                }
                                if(TypesSigns.isSign(sign)){
                                    double x = sign.getX();
                                    double y = sign.getY();
                                    double z = sign.getZ();
                                    String world = sign.getWorld().getName();
                                    if(signdata.contains("CommandsSign")){
                                        Set<String> claves = signdata.getConfigurationSection("CommandsSign").getKeys(false);
                                        // Entries are matched by coordinates and world only, not
                                        // by key, so a sign is found however its key was built.
                                        for(String key : claves){
                                            double x1 = Double.valueOf(signdata.getString("CommandsSign."+key+".x"));
                                            double y1 = Double.valueOf(signdata.getString("CommandsSign."+key+".y"));
                                            double z1 = Double.valueOf(signdata.getString("CommandsSign."+key+".z"));
                                            String world1 = signdata.getString("CommandsSign."+key+".world");

                                            if(x==x1 && y==y1 && z==z1 && world.equals(world1)){
                                                // Setting the section to null removes the whole
                                                // entry, with its coordinates, coins and commands,
                                                // before the file is saved; the first match ends the
                                                // search.
                                                signdata.set("CommandsSign."+key, null);
                                                main.saveSignCommands();
                                                player.sendMessage(message.getString("signDelete").replace("&", "§"));
                                                return true;
                                            }
                                        }
                                        // Reaching this line means no stored entry has this
                                        // block's position and world.
                                        player.sendMessage(message.getString("signNotExists").replace("&", "§"));
                                        return true;
                                    }else{
                                        player.sendMessage(message.getString("signNotExists").replace("&", "§"));
                                        return true;
                                    }
                                }else{
                                    player.sendMessage(message.getString("pleaseLookSign").replace("&", "§"));
                                    return true;
                                }
                            }else{
                                player.sendMessage(message.getString("noPermission").replace("&", "§"));
                                return true;
                            }
                        }else{
                            if(args[0].equalsIgnoreCase("info")){
                                if(sender.hasPermission("coinsavc.infocoins")){
                                    // A null or blank UUID from CoinsDao is treated as no row for
                                    // this player, so IngresoJugadorMYSQL runs before the balance
                                    // is read; both branches then send the same yourCoins message.
                                    String uuid = coinsDao.ObtenerUUIDMYSQL(player);
                                    if(uuid==null || uuid.trim().equals("")){
                                        //Ingresamos al jugador en la base de datos mysql
                                        coinsDao.IngresoJugadorMYSQL(player);
                                        player.sendMessage(message.getString("yourCoins")
                                                .replace("&", "§").replaceAll("%coins%", String.valueOf(coinsDao.ObtenerCoinsMYSQL(player))));
                                        return true;
                                    }else{
                                        player.sendMessage(message.getString("yourCoins")
                                                .replace("&", "§").replaceAll("%coins%", String.valueOf(coinsDao.ObtenerCoinsMYSQL(player))));
                                        return true;
                                    }
                                }else{
                                    player.sendMessage(message.getString("noPermission").replace("&", "§"));
                                    return true;
                                }
                            }else{
                                //Comando para agregar los coins a un jugador a través del comando /coinsavc add <player> <coins>
                                if(args[0].equalsIgnoreCase("add")){
                                    // Same flow as the console add, but the replies go to the
                                    // issuing player; fewer than two arguments is answered with
                                    // noPermission.
                                    if(sender.hasPermission("coinsavc.addcoins")){
                                        if(args.length>=2){
                                            //HACEMOS USO DE LA VARIABLE PARA DETECTAR SI EL JUGADOR INTRODUCIDO ESTA ONLINE
                                            Player target = Bukkit.getServer().getPlayer(args[1]);

                                            if(target == null){
                                                player.sendMessage(message.getString("playerNotExists")
                                                        .replace("&", "§").replaceAll("%player%", args[1]));
                                                return true;
                                            }

                                            String coinsnuevos = args[2];
                                            if(isNumeric(coinsnuevos)){
                                                // Reading and writing use separate paths: the read
                                                // goes through CoinsDao, the write through
                                                // UpdateCoins on this call's connection.
                                                int coinsactuales = coinsDao.ObtenerCoinsMYSQL(target);
                                                int res = coinsactuales + Integer.valueOf(coinsnuevos);
                                                coinsDao.UpdateCoins(conexion.getConnection(), target, res);

                                                player.sendMessage(message.getString("addCoins")
                                                        .replace("&","§").replaceAll("%coins%", coinsnuevos)
                                                .replaceAll("%player%", target.getName()));
                                                return true;
                                            }else{
                                                player.sendMessage(message.getString("invalidNumber")
                                                        .replace("&","§").replaceAll("%nonumber%", coinsnuevos));
                                                return true;
                                            }

                                        }else{
                                            player.sendMessage(message.getString("noPermission").replace("&", "§"));
                                            return true;
                                        }
                                    }else{
                                        player.sendMessage(message.getString("noPermission").replace("&", "§"));
                                        return true;
                                    }
                                }else{
                                    //Comando para quitar monedas a un jugador usando el comando /coins remove <Player> <Coins>
                                    if(args[0].equalsIgnoreCase("remove")){
                                        if(sender.hasPermission("coinsavc.removecoins")){
                                            // remove needs at least a player name after the
                                            // subcommand; a bare remove gets pleaseUseRemove.
                                            if(args.length>1){
                                                //HACEMOS USO DE LA VARIABLE PARA DETECTAR SI EL JUGADOR INTRODUCIDO ESTA ONLINE
                                                Player target = Bukkit.getServer().getPlayer(args[1]);

                                                if(target == null){
                                                    player.sendMessage(message.getString("playerNotExists")
                                                            .replace("&", "§").replaceAll("%player%", args[1]));
                                                    return true;
                                                }

                                                String coinsquitar = args[2];
                                                if(isNumeric(coinsquitar)){
                                                    int coinsactuales = coinsDao.ObtenerCoinsMYSQL(target);
                                                    // Removing more than the balance is refused: with 50
                                                    // stored, remove <player> 80 sends coinsExceded and
                                                    // writes nothing, while remove <player> 30 writes
                                                    // 20.
                                                    if(Integer.valueOf(coinsquitar) > coinsactuales){
                                                        //El jugador quiere quitar más coins de los que posee
                                                        player.sendMessage(message.getString("coinsExceded")
                                                                .replace("&","§").replaceAll("%player%", target.getName()));
                                                        return true;
                                                    }
                                                    int res = coinsactuales - Integer.valueOf(coinsquitar);
                                                    coinsDao.UpdateCoins(conexion.getConnection(), target, res);
                                                    player.sendMessage(message.getString("removeCoins")
                                                            .replace("&","§").replaceAll("%coins%", coinsquitar).replaceAll("%player%", target.getName()));
                                                    return true;
                                                }else{
                                                    player.sendMessage(message.getString("invalidNumber")
                                                            .replace("&","§").replaceAll("%nonumber%", coinsquitar));
                                                    return true;
                                                }
                                            }else{
                                                player.sendMessage(message.getString("pleaseUseRemove").replace("&","§"));
                                                return true;
                                            }
                                        }else{
                                            player.sendMessage(message.getString("noPermission").replace("&","§"));
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return true;
            }
            else{
                return true;
            }
        }catch(Exception ex){
            // Any exception ends here, including a config or message key whose getString result is
            // null, and onCommand then returns false, which Bukkit answers with the command's
            // usage text.
            System.err.println(ex);
        }
        return false;
    }
}
