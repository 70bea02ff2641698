// Stand-in server host (not Bukkit API): the console; ticks 20 times a second and runs commands between ticks.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The server's console. In-process use: {@code Console c = Console.start(dir); c.run("join Bob op");
 * c.output(); c.stop();} — run executes one line on the main thread and returns what it printed.
 */
public class Console {
    private static final long TICK_NANOS = 50_000_000L;
    public final HostServer server;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private static final PrintStream STDOUT = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private final Thread mainThread;
    private volatile boolean running = true;
    private long ticks;

    private Console(File workDir) {
        System.setOut(new PrintStream(new OutputStream() { // System.out (host and plug-in) is captured too
            public void write(int b) { STDOUT.write(b); synchronized (captured) { captured.write(b); } }
            public void write(byte[] b, int off, int len) { STDOUT.write(b, off, len); synchronized (captured) { captured.write(b, off, len); } }
            public void flush() { STDOUT.flush(); }
        }, true, StandardCharsets.UTF_8));
        server = new HostServer(workDir);
        mainThread = new Thread(this::loop, "Server thread");
        server.setMainThread(mainThread);
        mainThread.start();
    }

    /** Starts the server in workDir, loads and enables the plug-in of plugin.yml, starts ticking. */
    public static Console start(File workDir) {
        Console c = new Console(workDir);
        c.onMain(() -> {
            try {
                c.server.loadWorld();
                c.server.getPluginManager().enablePlugin(c.server.loadPlugin());
            } catch (Exception e) {
                HostServer.out("could not load the plug-in: " + e);
                e.printStackTrace();
            }
        });
        return c;
    }

    /** Everything printed to System.out (HostServer.out by default) since start. */
    public String output() { synchronized (captured) { return captured.toString(StandardCharsets.UTF_8); } }

    private String outputSince(int mark) {
        synchronized (captured) { byte[] b = captured.toByteArray(); return new String(b, mark, b.length - mark, StandardCharsets.UTF_8); }
    }

    public synchronized long ticks() { return ticks; }

    /** Runs one console line (on the main thread, or by letting ticks pass for wait); returns what was printed meanwhile. */
    public String run(String line) {
        int mark;
        synchronized (captured) { mark = captured.size(); }
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("wait")) waitTicks(Long.parseLong(w[1]));
        else if (w[0].equals("stop")) stop();
        else if (!w[0].isEmpty() && !w[0].startsWith("#")) onMain(() -> exec(line.trim()));
        return outputSince(mark);
    }

    /** Disables the plug-in on the main thread and stops ticking. */
    public void stop() {
        if (!running) return;
        onMain(() -> {
            if (server.getPlugin() != null) server.getPluginManager().disablePlugin(server.getPlugin());
            try { server.saveWorld(); } catch (IOException e) { HostServer.out("could not save the world: " + e); }
            running = false;
        });
        try { mainThread.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public synchronized void waitTicks(long n) {
        long target = ticks + n;
        while (ticks < target && running) {
            try { wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }

    private void onMain(Runnable r) {
        if (Thread.currentThread() == mainThread || !running) { r.run(); return; }
        FutureTask<Void> f = new FutureTask<>(r, null);
        queue.add(f);
        try { f.get(); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            try {
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    Runnable r = queue.poll(wait, TimeUnit.NANOSECONDS);
                    if (r != null) r.run();
                    continue;
                }
                next = Math.max(next + TICK_NANOS, System.nanoTime() + TICK_NANOS / 2); // no bursts to catch up: at most 20 ticks a second
                try {
                    server.tick();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                synchronized (this) { ticks++; notifyAll(); }
            } catch (InterruptedException e) {
                running = false;
            }
        }
        synchronized (this) { notifyAll(); }
        for (Runnable r; (r = queue.poll()) != null; ) r.run();
    }

    private HostPlayer player(String name) {
        HostPlayer p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private Block block(String[] w, int i) {
        return server.world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static int typeId(String s) {
        if (s.matches("\\d+")) return Integer.parseInt(s);
        Material m = Material.matchMaterial(s);
        if (m == null) throw new IllegalArgumentException("unknown material " + s);
        return m.getId();
    }

    private void call(Event e) { server.getPluginManager().callEvent(e); }

    /** One console command, on the main thread. */
    private void exec(String line) {
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "join" -> {
                    java.util.List<String> f = Arrays.asList(w).subList(2, w.length);
                    server.join(new SpoutHostPlayer(server, w[1], f.contains("op"), f.contains("spout")));
                }
                case "perm" -> server.grant(w[1], w[2]);
                case "money" -> server.economy.setBalance(w[1], Double.parseDouble(w[2]));
                case "block" -> block(w, 1).setTypeIdAndData(typeId(w[4]), w.length > 5 ? Byte.parseByte(w[5]) : 0, true);
                case "place" -> {
                    Block b = block(w, 2);
                    int oldType = b.getTypeId();
                    byte oldData = b.getData();
                    b.setTypeIdAndData(typeId(w[5]), w.length > 6 ? Byte.parseByte(w[6]) : 0, true);
                    BlockPlaceEvent e = new BlockPlaceEvent(b, player(w[1]));
                    call(e);
                    if (e.isCancelled()) b.setTypeIdAndData(oldType, oldData, true);
                }
                case "sign" -> {
                    String[] p = line.split("\\s+", 7);
                    Block b = block(p, 2);
                    HostPlayer pl = player(p[1]);
                    String[] lines = Arrays.copyOf((p.length > 6 ? p[6] : "").split("\\|", -1), 4);
                    for (int i = 0; i < 4; i++) if (lines[i] == null) lines[i] = "";
                    b.setTypeIdAndData(68, Byte.parseByte(p[5]), true);
                    SignChangeEvent e = new SignChangeEvent(b, pl, lines);
                    call(e);
                    if (!e.isCancelled()) b.setLines(e.getLines());
                }
                case "power" -> {
                    Block b = block(w, 1);
                    BlockRedstoneEvent e = new BlockRedstoneEvent(b, b.getBlockPower(), Integer.parseInt(w[4]));
                    call(e);
                    b.setPower(e.getNewCurrent());
                }
                case "break" -> {
                    Block b = block(w, 2);
                    BlockBreakEvent e = new BlockBreakEvent(b, player(w[1]));
                    call(e);
                    // Only clears the block, with no drops, while a player breaking a block in
                    // survival on a real server also gets what it drops.
                    if (!e.isCancelled()) b.setTypeId(0);
                }
                // Only fires the event: nothing else happens here, while on a real server a right
                // click that is not cancelled still flips a lever or opens a chest.
                case "click" -> call(new PlayerInteractEvent(player(w[1]),
                        w[5].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(w, 2)));
                case "chat" -> server.chat(player(w[1]), line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "");
                case "cmd" -> {
                    String[] p = line.split("\\s+", 3);
                    CommandSender s = p[1].equals("console") ? server.getConsoleSender() : player(p[1]);
                    server.dispatchCommand(s, p.length > 2 ? p[2] : "");
                }
                case "tp" -> player(w[1]).teleport(new Location(server.world,
                        Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                case "look" -> player(w[1]).setTargetBlock(block(w, 2));
                case "spawn" -> {
                    EntityType t = EntityType.fromName(w[1]);
                    if (t == null) t = EntityType.valueOf(w[1].toUpperCase());
                    // No CreatureSpawnEvent is fired here, so listeners never see creatures
                    // spawned from the console, unlike a real server, which raises it before a
                    // spawned creature appears.
                    Entity e = HostEntity.spawn(t, new Location(server.world,
                            Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                    HostServer.out("spawned " + e);
                }
                case "time" -> server.world.setTime(Long.parseLong(w[1]));
                case "inv" -> {
                    Inventory inv = player(w[1]).getInventory();
                    for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) HostServer.out("  slot " + i + ": " + inv.getItem(i));
                }
                case "show" -> show(block(w, 1));
                case "entities" -> {
                    for (Entity e : server.world.getEntities()) {
                        Location l = e.getLocation();
                        HostServer.out((e instanceof Player p ? "PLAYER " + p.getName() : e.toString()) + " at "
                                + l.getX() + "," + l.getY() + "," + l.getZ() + " velocity " + e.getVelocity());
                    }
                }
                default -> {
                    if (!ClientCommands.handle(server, w)) HostServer.out("Unknown console command: " + w[0]);
                }
            }
        } catch (RuntimeException e) {
            HostServer.out("bad command '" + line + "': " + e);
        }
    }

    private void show(Block b) {
        Material m = b.getType();
        HostServer.out(b.getX() + "," + b.getY() + "," + b.getZ() + ": " + (m == null ? "?" : m.name()) + " (" + b.getTypeId()
                + ") data " + b.getData() + " power " + b.getBlockPower());
        if (b.getState() instanceof org.bukkit.block.Sign s) HostServer.out("  lines: " + String.join("|", s.getLines()));
        Inventory inv = b.getInventory();
        if (inv == null) return;
        boolean empty = true;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack it = inv.getItem(i);
            if (it != null) { HostServer.out("  slot " + i + ": " + it); empty = false; }
        }
        if (empty) HostServer.out("  inventory: empty");
    }

    /** Reads commands from standard input, one a line; at end of input or stop, disables the plug-in and exits. */
    public static void main(String[] args) throws Exception {
        Console c = start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; c.running && (line = in.readLine()) != null; ) c.run(line);
        c.stop();
        System.exit(0);
    }
}
