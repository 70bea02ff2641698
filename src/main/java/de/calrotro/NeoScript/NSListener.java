/*
 * Receives server and Spout GUI events and passes them to Main or to the NeoScreen involved. It
 * keeps per-player state: arguments waiting for a remote edit and the screen that receives key
 * events. init starts a poll that waits until no plugin has been enabled for over five seconds. It
 * then loads ICs, schedules Main as a repeating task and registers NeoScript.listener for events.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.gui.NeoScreen;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.event.input.KeyReleasedEvent;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.event.screen.ScreenCloseEvent;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Screen;

public class NSListener implements Listener {
  /**
   * Time of the most recent plugin enable, or of init, that the startup poll measures against.
   */
  private long lastEnable;
  /**
   * One pending remote edit per player. A new request replaces the old one, and the player's next
   * right click on a block consumes it.
   */
  private HashMap<Player,String[]> remoteEdit = new HashMap<Player,String[]>();
  /**
   * Used only for key events. Button, text field and close events find their screen through
   * event.getScreen() instead.
   */
  private HashMap<Player,NeoScreen> screens = new HashMap<Player,NeoScreen>();
  /**
   * Id of the startup poll, kept so the poll can cancel itself once it has fired.
   */
  public static int task;
  /**
   * Set by the constructor, so it refers to the most recently created listener.
   */
  public static NSListener instance;
  
  public NSListener() {
    instance = this;
  }
  
  public void init() {
    lastEnable = System.currentTimeMillis();
    // Polls every 20 ticks, starting now. With enables at 0 s and 3 s, the first run after 8 s
    // loads ICs and cancels the poll, so the startup work happens only once.
    task = NeoScript.instance.getServer().getScheduler().scheduleSyncRepeatingTask(NeoScript.instance, new Runnable() {
      public void run() {
        if(System.currentTimeMillis() - lastEnable > 5000) {
          Main.loadICs();
          NeoScript.instance.getServer().getScheduler().cancelTask(task);
          
          // Main runs as a repeating task, first after 10 ticks and then every 2 ticks.
          NeoScript.server.getScheduler().scheduleSyncRepeatingTask(NeoScript.instance, new Main(), 10, 2);
          NeoScript.server.getPluginManager().registerEvents(NeoScript.listener, NeoScript.instance);
        }
      }
    }, 0, 20);
  }
  
  public void registerScreen(Player p, NeoScreen screen) {
    screens.put(p, screen);
  }
  
  public void unregisterScreen(Player p) {
    screens.remove(p);
  }

  @EventHandler(priority = EventPriority.NORMAL)
  public void onPluginEnable(PluginEnableEvent event) {
    lastEnable = System.currentTimeMillis();
  }
  
  @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
  public void onPlayerInteract(PlayerInteractEvent event) {
    if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
      Player p = event.getPlayer();
      // Any right-clicked block is handed to Main.remoteEdit, and the entry is removed either way.
      if(remoteEdit.containsKey(p)) {
        Main.remoteEdit(p, event.getClickedBlock(), remoteEdit.get(p));
        remoteEdit.remove(p);
      }
      else{
        Block clickedBlock = event.getClickedBlock();
        // A wall sign that Main.isICSign accepts, with no IC at its location, is rebuilt with the
        // clicking player as owner. The early return keeps Main.onRightClickBlock from also seeing
        // the click.
        if(clickedBlock.getType()==Material.WALL_SIGN) {
          Sign s = (Sign)clickedBlock.getState();
          if(Main.isICSign(s.getLines()) && Main.findIC(clickedBlock.getLocation())==null) {
            if(Main.createIC(null, clickedBlock, s.getLines(), p.getName())!=null) {
              event.getPlayer().sendMessage(ChatColor.GREEN + "IC restored");
            }
            else {
              event.getPlayer().sendMessage(ChatColor.RED + "could not restore IC");
            }
            return;
          }
        }
        
        Main.onRightClickBlock(event.getPlayer(), event.getClickedBlock());
      }
    }
    else if(event.getAction() == Action.LEFT_CLICK_BLOCK) {
      Main.onLeftClickBlock(event.getPlayer(), event.getClickedBlock());
    }
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onPlayerChat(PlayerChatEvent event) {
    Main.onPlayerChat(event);
  }
  
  public void remoteEdit(Player sender, String[] args) {
    remoteEdit.put(sender, args);
    sender.sendMessage("Ready to remote edit script. Right click the main sign now.");
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onSignChange(SignChangeEvent event) {
    // Only wall signs with accepted IC lines create an IC. Every other sign edit goes to
    // Main.onSignChange.
    if(event.getBlock().getType()==Material.WALL_SIGN && Main.isICSign(event.getLines())) {
      Main.createIC(event, event.getBlock(), event.getLines(),  event.getPlayer().getName());
    }
    else {
      Main.onSignChange(event, event.getBlock());
    }
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onBlockBreak(BlockBreakEvent event) {
    Main.onBlockBreak(event, event.getBlock());
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onBlockPlace(BlockPlaceEvent event) {
    Main.onBlockPlace(event.getBlock());
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onBlockRedstoneChange(BlockRedstoneEvent event){
    Main.onBlockRedstoneChange(event);
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onButtonClick(ButtonClickEvent event){
    // Screens that are not NeoScreens are ignored.
    Screen screen = event.getScreen();
    if(screen instanceof NeoScreen) {
      ((NeoScreen)screen).onButtonClick(event.getButton());
    }
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onTextFieldChange(TextFieldChangeEvent event){
    Screen screen = event.getScreen();
    if(screen instanceof NeoScreen) {
      ((NeoScreen)screen).onTextFieldChange(event);
    }
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onScreenClose(ScreenCloseEvent event){
    Screen screen = event.getScreen();
    if(screen instanceof NeoScreen) {
      ((NeoScreen)screen).onScreenClose(event);
    }
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onKeyPressed(KeyPressedEvent event){
    // Key events reach a screen only between registerScreen and unregisterScreen for that player.
    if(screens.containsKey(event.getPlayer())) {
      screens.get(event.getPlayer()).onKeyPressed(event);
    }
  }
  
  @EventHandler(priority = EventPriority.NORMAL)
  public void onKeyReleased(KeyReleasedEvent event){
    if(screens.containsKey(event.getPlayer())) {
      screens.get(event.getPlayer()).onKeyReleased(event);
    }
  }
}
