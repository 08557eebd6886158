package com.belsanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belsanix.main.Main;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// The plug-in as the stand-in server loads and drives it, through the console's lines.
class CoinsAvCTest {
    /**
     * Used only by the test's own connections in sql and coins, apart from the plug-in's
     * connection.
     */
    static final String DB = "jdbc:mysql://127.0.0.1:3306/test";
    static HttpServer updateSite;
    /**
     * Body of every update-site reply; updateCheck raises it to get the update warning and then
     * resets it.
     */
    static String latest = "1.0";

    @TempDir
    Path dir;
    /**
     * Every stub sender prints to System.out, so the messages of a start or run call all land
     * here.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream systemOut = System.out;
    Console console;
    /**
     * Set by start so that coins knows whether to read dataplayers.yml or the table.
     */
    String storage;

    @BeforeAll
    static void setUp() throws IOException, SQLException {
        // Port 0 lets the system pick a free port, which is read back when the update URL is
        // built.
        updateSite = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updateSite.createContext("/", exchange -> {
            byte[] body = latest.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updateSite.start();
        System.setProperty("coinsavc.update-url", "http://127.0.0.1:" + updateSite.getAddress().getPort() + "/");
        // Each start drops coinsavc, so any table already there is moved aside first; tearDown
        // drops the test table and then renames the saved one back.
        sql("RENAME TABLE IF EXISTS coinsavc TO coinsavc_saved");
    }

    @AfterAll
    static void tearDown() throws SQLException {
        updateSite.stop(0);
        sql("DROP TABLE IF EXISTS coinsavc", "RENAME TABLE IF EXISTS coinsavc_saved TO coinsavc");
    }

    static void sql(String... statements) throws SQLException {
        // Opens a fresh connection for each call and closes it after all the statements have run.
        try (Connection c = DriverManager.getConnection(DB, "root", "")) {
            for (String statement : statements) {
                c.createStatement().execute(statement);
            }
        }
    }

    @BeforeEach
    void captureOutput() {
        // Autoflush is on, so each println is in out before run reads it back.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        // console is null when stopDisables has already stopped the plug-in, so it is not disabled
        // twice.
        if (console != null) {
            console.stop();
        }
        System.setOut(systemOut);
    }

    // Starts the server with a fresh table for MYSQL; config lines go into the data folder's config.yml.
    String start(String storage, String... config) throws Exception {
        this.storage = storage;
        // Runs for both storages, so a table from an earlier MYSQL test never leaks into the next
        // one.
        sql("DROP TABLE IF EXISTS coinsavc");
        write("config.yml", "DataStorage: " + storage, "host: 127.0.0.1", String.join("\n", config));
        // Clearing before the Console is built means the returned text holds only what enabling
        // printed.
        out.reset();
        // The constructor loads and enables the plug-in at once; any earlier console must already
        // be stopped.
        console = new Console(dir.toFile());
        return out.toString(StandardCharsets.UTF_8);
    }

    void write(String file, String... lines) throws IOException {
        // CoinsAvC is the data folder that the plug-in reads its files from, so it has to exist
        // before the first write.
        Files.createDirectories(dir.resolve("CoinsAvC"));
        Files.writeString(dir.resolve("CoinsAvC").resolve(file), String.join("\n", lines) + "\n");
    }

    String run(String... lines) {
        // Reset before each batch, so the returned text covers only these lines.
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    YamlConfiguration signs() {
        // Loaded again on every call, so it shows what the plug-in last saved, not a cached copy.
        return YamlConfiguration.loadConfiguration(dir.resolve("CoinsAvC/signcommands.yml").toFile());
    }

    // The balance as stored: dataplayers.yml or the coinsavc table; null when the player is not there.
    Integer coins(String name) throws SQLException {
        if (storage.equals("SQLITE")) {
            // Nested key Data.<name>.Coins; get gives null when the player has no entry.
            return (Integer) YamlConfiguration.loadConfiguration(dir.resolve("CoinsAvC/dataplayers.yml").toFile()).get("Data." + name + ".Coins");
        }
        try (Connection c = DriverManager.getConnection(DB, "root", "");
                PreparedStatement ps = c.prepareStatement("SELECT Coins FROM coinsavc WHERE UUID=?")) {
            // The player must be online; the stub's name-based UUID gives the same id the plug-in
            // stored.
            ps.setString(1, Bukkit.getServer().getPlayer(name).getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            // No row gives null, matching the YAML case.
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    // Ana holds 15 coins (in MYSQL she enters the table through info).
    void anaWith15() {
        run("join Ana op", "join Bob op creative", "Ana: coinsavc info", "coinsavc add Ana 15");
    }

    void signAt164_2(String commands) throws IOException {
        // The key 1642 puts x, y and z (1, 64, 2) side by side, the same form createSign produces;
        // coins is kept as text.
        write("signcommands.yml", "CommandsSign:", "  '1642':", "    x: 1.0", "    y: 64.0", "    z: 2.0", "    coins: '10'",
                "    world: world", "    commands: " + commands);
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void startRegistersCommandAndWritesFiles(String storage) throws Exception {
        assertTrue(start(storage).contains("[CONSOLE] [CoinsAvC] Activated correctly!"));
        for (String file : new String[] {"config.yml", "signcommands.yml", "dataplayers.yml", "language/messages_en.yml"}) {
            assertTrue(new File(dir.toFile(), "CoinsAvC/" + file).exists(), file);
        }
        if (storage.equals("MYSQL")) {
            // Throws SQLException, failing the test, if enabling did not create the table.
            sql("SELECT * FROM coinsavc");
            // createTable closed the plug-in's connection: asking again opens a new one
            Field plugin = Console.class.getDeclaredField("plugin");
            plugin.setAccessible(true);
            assertTrue(((Main) plugin.get(console)).getMysql().isValid(1));
        }
    }

    @Test
    void updateCheck() throws Exception {
        // Any version that differs from 1.0 is served from here until the finally block resets it.
        latest = "9.9";
        try {
            assertTrue(start("SQLITE").contains("Recommend updating the plugin immediately"));
        } finally {
            latest = "1.0";
        }
        // start does not stop the running console, so it is stopped here before the second start.
        console.stop();
        int closedPort;
        // The socket is closed as soon as its port is known, so the update check most likely fails
        // to connect, and startup must still finish.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("coinsavc.update-url", "http://127.0.0.1:" + closedPort + "/");
        try {
            assertTrue(start("SQLITE").contains("Activated correctly!"));
        } finally {
            // Points the property back at the live update site for the tests that follow.
            System.setProperty("coinsavc.update-url", "http://127.0.0.1:" + updateSite.getAddress().getPort() + "/");
        }
    }

    @Test
    void stopDisables() throws Exception {
        start("SQLITE");
        out.reset();
        console.stop();
        // Cleared so that the @AfterEach stop does not disable the plug-in a second time.
        console = null;
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[CONSOLE] [CoinsAvC] Disabled successfully!"));
    }

    @Test
    void wrongDataStorage() throws Exception {
        // FILES is not an accepted storage type; after the error the plug-in still answers
        // commands, here with the help hint.
        assertTrue(start("FILES").contains("There is an error in the DataStorage type"));
        assertTrue(run("join Ana op", "Ana: coinsavc info").contains("[Ana] /coinsavc help 1"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void reloadReadsTheFilesAgain(String storage) throws Exception {
        start(storage);
        // Bob registers the sign at 1 64 2 before the file is emptied on disk.
        run("join Bob op", "setblock 1 64 2 OAK_WALL_SIGN", "look Bob 1 64 2", "Bob: coinsavc createsign 10");
        // An empty signcommands.yml means that, once reloaded, the same sign counts as new again.
        write("signcommands.yml", "");
        assertTrue(run("Bob: coinsavc reload").contains("[Bob] [CoinsAvC] Configuration reloaded."));
        // Succeeds only if reload dropped the old registration; otherwise the reply would be
        // "already registered".
        assertTrue(run("Bob: coinsavc createsign 10").contains("[Bob] [CoinsAvC] Sign registered."));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void createSign(String storage) throws Exception {
        start(storage);
        String said = run("join Bob op", "setblock 1 64 2 OAK_WALL_SIGN", "look Bob 1 64 2", "Bob: coinsavc createsign 10");
        assertTrue(said.contains("[Bob] [CoinsAvC] Sign registered."));
        assertEquals("10", signs().getString("CommandsSign.1642.coins"));
        // With no sign file written beforehand, the new sign gets this single default command.
        assertEquals("[/bc Hello world]", signs().getStringList("CommandsSign.1642.commands").toString());
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void signMistakes(String storage) throws Exception {
        start(storage);
        // Stone at 5 64 5 gives a target that is not a sign for the last two checks.
        run("join Bob op", "setblock 1 64 2 OAK_WALL_SIGN", "setblock 5 64 5 STONE", "look Bob 1 64 2");
        assertTrue(run("Bob: coinsavc createsign").contains("Use /coinsavc createsign <coins>"));
        assertTrue(run("Bob: coinsavc createsign ten").contains("ten is not a valid number of coins"));
        assertTrue(run("Bob: coinsavc deletesign").contains("This sign is not registered."));
        run("Bob: coinsavc createsign 10");
        // The second register is refused and the stored cost stays 10.
        assertTrue(run("Bob: coinsavc createsign 12").contains("This sign is already registered."));
        assertEquals("10", signs().getString("CommandsSign.1642.coins"));
        assertTrue(run("look Bob 5 64 5", "Bob: coinsavc createsign 10").contains("Please look at a sign."));
        assertTrue(run("Bob: coinsavc deletesign").contains("Please look at a sign."));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void deleteSignOfAnyKind(String storage) throws Exception {
        start(storage);
        // A standing spruce sign at 3 64 3, stored under the key 3643.
        run("join Bob op", "setblock 3 64 3 SPRUCE_SIGN", "look Bob 3 64 3", "Bob: coinsavc createsign 4");
        assertTrue(run("Bob: coinsavc deletesign").contains("[Bob] [CoinsAvC] Sign deleted."));
        assertFalse(signs().contains("CommandsSign.3643"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void info(String storage) throws Exception {
        start(storage);
        assertTrue(run("join Ana op", "Ana: coinsavc info").contains("[Ana] [CoinsAvC] You have 0 coins."));
        // In MYSQL, info adds a row with 0 coins; SQLITE writes no entry, so coins gives null.
        assertEquals(storage.equals("MYSQL") ? Integer.valueOf(0) : null, coins("Ana"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void addFromConsoleAndPlayer(String storage) throws Exception {
        start(storage);
        anaWith15();
        assertEquals(15, coins("Ana"));
        assertTrue(run("Bob: coinsavc add Ana 5").contains("[Bob] [CoinsAvC] 5 coins were added to Ana."));
        // 15 + 5 = 20, whether Bob or the console adds.
        assertEquals(20, coins("Ana"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void remove(String storage) throws Exception {
        start(storage);
        anaWith15();
        assertTrue(run("Bob: coinsavc remove Ana 4").contains("[Bob] [CoinsAvC] 4 coins were removed from Ana."));
        // 15 − 4 = 11.
        assertEquals(11, coins("Ana"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void coinMistakes(String storage) throws Exception {
        start(storage);
        anaWith15();
        assertTrue(run("Bob: coinsavc add Ana x").contains("x is not a valid number."));
        // With no "Name:" prefix the line is a console command, and Nobody never joined.
        assertTrue(run("coinsavc add Nobody 3").contains("The player Nobody is not online."));
        // 16 is more than Ana's 15, so nothing is removed.
        assertTrue(run("Bob: coinsavc remove Ana 16").contains("[Bob] [CoinsAvC] Ana does not have that many coins."));
        assertTrue(run("Bob: coinsavc remove").contains("Use /coinsavc remove <player> <coins>"));
        // None of the refused commands changed the balance.
        assertEquals(15, coins("Ana"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void permissionRefused(String storage) throws Exception {
        start(storage);
        // Cy joined without op, and a player who is not op fails every permission check.
        assertTrue(run("join Cy", "Cy: coinsavc createsign 10").contains("[Cy] [CoinsAvC] You do not have permission."));
    }

    @Test
    void helpInBothLanguages() throws Exception {
        start("SQLITE");
        assertTrue(run("join Bob op", "Bob: coinsavc help 1").contains("<> = Required"));
        assertTrue(run("Bob: coinsavc help 2").contains("[2/2]"));
        // Stopped before restarting with the Spanish locale.
        console.stop();
        start("SQLITE", "locale: messages_es");
        assertTrue(run("join Bob op", "Bob: coinsavc help 1").contains("<> = Requerido"));
    }

    @Test
    void addCommandEchoes() throws Exception {
        start("SQLITE");
        // The echo comes back in Spanish even though the locale is the default.
        assertTrue(run("join Bob op", "Bob: coinsavc addcommand /say").contains("[Bob] El comando que agregas es: /say"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void rightClickPaysAndRunsCommands(String storage) throws Exception {
        // Written before start, so the plug-in reads the sign when it is enabled; the first
        // command is marked with *, the second with /.
        signAt164_2("['*coinsavc info', '/coinsavc add %player% 0']");
        start(storage);
        anaWith15();
        // Ana loses op, so the * command must work for her as a player who is not op, and she must
        // still not be op afterwards.
        Bukkit.getServer().getPlayer("Ana").setOp(false);
        String said = run("setblock 1 64 2 OAK_WALL_SIGN", "look Ana 1 64 2", "click Ana right");
        assertTrue(said.contains("[Ana] [CoinsAvC] You have 15 coins."));
        assertTrue(said.contains("0 coins were added to Ana."));
        assertTrue(said.contains("right click cancelled"));
        // The sign costs 10: 15 − 10 = 5, and adding 0 changes nothing.
        assertEquals(5, coins("Ana"));
        assertFalse(Bukkit.getServer().getPlayer("Ana").isOp());
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void rightClickWithTooFewCoinsKeepsBalance(String storage) throws Exception {
        signAt164_2("['*coinsavc info']");
        start(storage);
        anaWith15();
        // 15 − 8 = 7 leaves her below the sign's cost of 10.
        run("Bob: coinsavc remove Ana 8", "setblock 1 64 2 OAK_WALL_SIGN", "look Ana 1 64 2");
        String said = run("click Ana right");
        assertTrue(said.contains("[Ana] [CoinsAvC] You need 10 coins to use this sign."));
        // Not paying also means none of the sign's commands ran.
        assertFalse(said.contains("You have"));
        assertEquals(7, coins("Ana"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL"})
    void leftClickByCreativeOpIsCancelled(String storage) throws Exception {
        signAt164_2("['/bc Hello world']");
        start(storage);
        // Bob is an op in creative mode, so his left click gets the hint and is cancelled.
        String said = run("join Bob op creative", "setblock 1 64 2 OAK_WALL_SIGN", "look Bob 1 64 2", "click Bob left");
        assertTrue(said.contains("[Bob] [CoinsAvC] Use /coinsavc deletesign to remove this sign."));
        assertTrue(said.contains("left click cancelled"));
        // Ana is an op in survival mode, and her left click goes through.
        assertTrue(run("join Ana op", "look Ana 1 64 2", "click Ana left").contains("left click not cancelled"));
    }
}
