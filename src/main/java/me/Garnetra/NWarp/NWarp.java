/*
 * Bukkit plugin that stores named warp points in the plugin configuration and moves players to
 * them. onEnable seeds the message texts into the config before any command runs, and onCommand
 * picks a branch by command name to create, use, delete, list, send another player to, or move a
 * warp. Each warp lives under Template.Warps.<name> as a world name (Welt) plus X, Y and Z. Every
 * branch that checks for a warp does so by reading X, and each branch that changes a warp ends
 * with saveConfig so the file on disk matches the in-memory config.
 */
package me.Garnetra.NWarp;

import java.util.Collections;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * JavaPlugin subclass; Bukkit creates the instance and calls onEnable, onCommand and onDisable on
 * it, and getConfig returns the config.yml data kept for this plugin.
 */
public class NWarp extends JavaPlugin {
	
	/**
	 * Only writes a line to the console; nothing is saved here, because each command that changes
	 * data has already called saveConfig.
	 */
	public void onDisable() {
        System.out.println("[NWarp] Plugin deaktiviert");
    }
  
    public void onEnable() {
    	// Runs first so that the message defaults exist before the author and version lines are
    	// printed and before any command can read a message.
    	loadConfig();
        PluginDescriptionFile descFile = getDescription();
        // getAuthors returns a list, so its printed form is bracketed, e.g. "[NWarp] Plugin by
        // [Name]".
        System.out.println("[NWarp] Plugin by " + descFile.getAuthors());
        System.out.println("[NWarp] Version " + descFile.getVersion());
        System.out.println("[NWarp] Plugin aktiviert");
        
    }
    
    /**
     * Returns true only when a command finished its work; every false return makes Bukkit show the
     * command's usage text from plugin.yml, sometimes after an error message sent here.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // Console and command blocks are rejected because every branch needs a Location and a
        // player to message.
        if (!(sender instanceof Player)) {
        	return false;
        }
        Player p = (Player)sender;
        // Command names are compared without case, so "NWARPNEW" and "nwarpnew" reach the same
        // branch; without the permission, control falls through the later name checks to the final
        // return false.
        if (cmd.getName().equalsIgnoreCase("Nwarpnew")){
        	if (p.hasPermission("Nwarp.New")){

        		if (args.length == 0){
        			String NoName = getConfig().getString("Template.messages.NoName");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoName);
        			return false;
        		}

        		// Names with spaces arrive as extra arguments; more than two triggers this
        		// message, but exactly two passes both checks and ends at the bare return false
        		// below without a message.
        		if (args.length > 2){
        			String NoSpace = getConfig().getString("Template.messages.NoSpace");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoSpace);
        			return false;
        		}

        		if (args.length == 1) {

        			// The position is read before the existence check and is used only if the name
        			// is free.
        			String WarpWorld = p.getLocation().getWorld().getName();
                	double WarpX = p.getLocation().getX();
                	double WarpY = p.getLocation().getY();
                	double WarpZ = p.getLocation().getZ();
                	// The warp name is put into the path unchanged, so a name containing a dot
                	// would create nested sections instead of one warp.
                	String pathVergleichen = ("Template.Warps." + args[0] + ".X");
                	double existingX = getConfig().getDouble(pathVergleichen);
                	// a warp counts as missing while its X coordinate reads 0
        			if (existingX == 0 ) {
        				String pathName = ("Template.Warps");
        				getConfig().addDefault(pathName, args[0]);
        				String pathWorld = ("Template.Warps." + args[0] + ".Welt");
        				getConfig().set(pathWorld, WarpWorld);
        				String pathX = ("Template.Warps." + args[0] + ".X");
        				getConfig().set(pathX, WarpX);
        				String pathY = ("Template.Warps." + args[0] + ".Y");
        				getConfig().set(pathY, WarpY);
        				String pathZ = ("Template.Warps." + args[0] + ".Z");
        				getConfig().set(pathZ, WarpZ);
        				// The reply shows the raw doubles, e.g. "X: 12.5 Y: 64.0 Z: -3.25",
        				// followed by the world name.
        				String Wnew = getConfig().getString("Template.messages.New");
        				p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + Wnew + " Warp Name: " + args[0] + " X: " + WarpX + " Y: " + WarpY + " Z: " + WarpZ + " Welt " + WarpWorld);
        	    		// The warp is set in the live config, not as a default, so that saveConfig
        	    		// writes it to disk and nwarpdel can remove it.
        	    		getConfig().options().copyDefaults(true);
        	    		// Writes config.yml at once, so a new warp is kept even if the server
        	    		// stops before onDisable.
        	    		saveConfig();
        	            return true;
        			}
        			else {
        				String Exist = getConfig().getString("Template.messages.Exist");
            			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + Exist);
            			return false;
        			}
        		}
            	// Reached with exactly two arguments; no message is sent and Bukkit prints the
            	// usage text.
            	return false;   
        	}
        }
        
        // Same argument rules as creation: none sends NoWarp, more than two sends NoSpace, two
        // ends silently with false.
        if (cmd.getName().equalsIgnoreCase("nwarp")){
        	if (p.hasPermission("Nwarp.Warp")){
        		
        		if (args.length == 0){
        			String NoWarp = getConfig().getString("Template.messages.NoWarp");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoWarp);
        			return false;
        		}

        		if (args.length > 2){
        			String NoSpace = getConfig().getString("Template.messages.NoSpace");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoSpace);
        			return false;
        		}

        		if (args.length == 1) {
        			
        			String pathVergleichen = ("Template.Warps." + args[0] + ".X");
        			double existingX = getConfig().getDouble(pathVergleichen);
        			// Same X-based test as creation, so a name never stored reads 0.0 from
        			// getDouble and is reported as not existing.
        			if (existingX == 0 ) {
        				String NotExist = getConfig().getString("Template.messages.NotExist");
            			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NotExist);
            			return false;
        			}
        			else {
        	        	// World name and all three coordinates are read from the same warp section
        	        	// that passed the test above.
        	        	String pathgetWorld = ("Template.Warps." + args[0] + ".Welt");
        	        	String gotWorldName = getConfig().getString(pathgetWorld);
        	        	
        	        	String pathgetX = ("Template.Warps." + args[0] + ".X");
        	        	double gotX = getConfig().getDouble(pathgetX);
        	        	String pathgetY = ("Template.Warps." + args[0] + ".Y");
        	        	double gotY = getConfig().getDouble(pathgetY);
        	        	String pathgetZ = ("Template.Warps." + args[0] + ".Z");
        	        	double gotZ = getConfig().getDouble(pathgetZ);

        	        	// Looks the world up by its stored name; the warp only stores a name, so a
        	        	// renamed world no longer matches.
        	        	World gotWorld = this.getServer().getWorld(gotWorldName);
        	        	
        	        	// Only X, Y and Z are stored, so the new Location carries the default yaw
        	        	// and pitch, not the direction the creator was facing.
        	        	Location WarpLoc = new Location(gotWorld,gotX,gotY,gotZ);
        	        	p.teleport(WarpLoc);
        	        	return true;
        			}
        		}
            	return false;   
        	}
        }
        
        // Deletion uses the same argument rules and X-based test as the nwarp branch.
        if (cmd.getName().equalsIgnoreCase("nwarpdel")){
        	if (p.hasPermission("Nwarp.Del")){
        		
        		if (args.length == 0){
        			String NoWarp = getConfig().getString("Template.messages.NoWarp");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoWarp);
        			return false;
        		}

        		if (args.length > 2){
        			String NoSpace = getConfig().getString("Template.messages.NoSpace");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoSpace);
        			return false;
        		}

        		if (args.length == 1) {
        			
        			String pathVergleichen = ("Template.Warps." + args[0] + ".X");
        			double existingX = getConfig().getDouble(pathVergleichen);
        			if (existingX == 0 ) {
        				String NotExist = getConfig().getString("Template.messages.NotExist");
            			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NotExist);
            			return false;
        			}
        			else {
        	    		String pathName = ("Template.Warps." + args[0]);
        	    		// Setting the warp's section to null removes its name together with Welt,
        	    		// X, Y and Z, so the X test reports it missing afterwards.
        	    		getConfig().set(pathName,null);
        	    		getConfig().options().copyDefaults(true);
        	    		saveConfig();
        	    		
        	    		// The message is sent after saving, so the player sees it only once the
        	    		// file has been written.
        	    		String Del = getConfig().getString("Template.messages.Del");
        	    		p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + Del + " " + args[0]);
        	    		
        	    		return true;
        			}
        		}
            	return false;   
        	}
        }
        
        if (cmd.getName().equalsIgnoreCase("nwarplist")){
        	if (p.hasPermission("Nwarp.List")){
        		
        		// Listing takes no arguments; any argument ends at the bare return false below.
        		if (args.length == 0){
        			    		
        	    		String pathlist = ("Template.Warps");
        	    		ConfigurationSection warps = getConfig().getConfigurationSection(pathlist);
        	    		// getKeys(false) returns only the direct children of Template.Warps, i.e.
        	    		// the warp names; a missing section gives an empty set rather than a null.
        	    		Set<String> warpNames = warps == null ? Collections.emptySet() : warps.getKeys(false);
        	    		
        	    		// The set is sent in its toString form, e.g. "[home, shop]", or "[]" when
        	    		// no warps exist.
        	    		p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + warpNames);
        	    		
        	    		return true;
        		}
            	return false;   
        	}
        }
        
        // Takes a target player name first and a warp name second; fewer than two arguments sends
        // NoWarpPlayer, more than three sends NoSpace, and three ends silently with false.
        if (cmd.getName().equalsIgnoreCase("nwarpplayer")){
        	if (p.hasPermission("Nwarp.Player")){
        		
        		if (args.length < 2){
        			String NoWarpPlayer = getConfig().getString("Template.messages.NoWarpPlayer");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoWarpPlayer);
        			return false;
        		}

        		if (args.length > 3){
        			String NoSpace = getConfig().getString("Template.messages.NoSpace");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoSpace);
        			return false;
        		}

        		if (args.length == 2) {
        			
        			// Asks the server about the name as an offline player, so a name that never
        			// joined gives false and leads to NotOnline instead of an error.
        			boolean ZOnline = this.getServer().getOfflinePlayer(args[0]).isOnline();
        			// Prints the online flag to the console with no space, e.g. "[NWarp]true".
        			System.out.println("[NWarp]" + ZOnline);
        			
        			
        			if (ZOnline == true) {
        				
        			String pathVergleichen = ("Template.Warps." + args[1] + ".X");
        			double existingX = getConfig().getDouble(pathVergleichen);
        			// Only checked once the target is online, so an offline target always gets
        			// NotOnline even for an unknown warp.
        			if (existingX == 0 ) {
        					String NotExist = getConfig().getString("Template.messages.NotExist");
        					p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NotExist);
        					return false;
        					}
        			else {	
        				// Fetched again as an online Player, which is the object that can be
        				// teleported and sent messages.
        				Player Ziel = this.getServer().getPlayer(args[0]);
        				
    	        	String pathgetWorld = ("Template.Warps." + args[1] + ".Welt");
    	        	String gotWorldName = getConfig().getString(pathgetWorld);
    	        	
    	        	String pathgetX = ("Template.Warps." + args[1] + ".X");
    	        	double gotX = getConfig().getDouble(pathgetX);
    	        	String pathgetY = ("Template.Warps." + args[1] + ".Y");
    	        	double gotY = getConfig().getDouble(pathgetY);
    	        	String pathgetZ = ("Template.Warps." + args[1] + ".Z");
    	        	double gotZ = getConfig().getDouble(pathgetZ);

    	        	World gotWorld = this.getServer().getWorld(gotWorldName);
    	        	
    	        	Location WarpLoc = new Location(gotWorld,gotX,gotY,gotZ);
    	        	Ziel.teleport(WarpLoc);
    	        	
    	        	String Warped = getConfig().getString("Template.messages.Warped");
    	        	String ZielName = Ziel.getName();
    	        	// Both messages append a name directly after the text, with no space between
    	        	// them.
    	        	p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + Warped + ZielName);
    	        	String TargetWarped = getConfig().getString("Template.messages.TargetWarped");
    	        	String pName = p.getName();
    	        	// The target learns who moved them through the TargetWarped text followed by
    	        	// the sender's name.
    	        	Ziel.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + TargetWarped + pName);
    	        	return true;
        			}
        			}
        			else {
        				String NotOnline = getConfig().getString("Template.messages.NotOnline");
    					p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NotOnline);
    					return false;
        			}
        		}
    	        // Reached for three arguments, or when the permission is missing, and sends no
    	        // message.
    	        return false;   
        		} 
        	}

        // Moves an existing warp to the sender's current position, keeping its name; argument
        // rules match creation.
        if (cmd.getName().equalsIgnoreCase("Nwarprepos")){
        	if (p.hasPermission("Nwarp.Repos")){
        		
        		if (args.length == 0){
        			String NoWarp = getConfig().getString("Template.messages.NoWarp");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoWarp);
        			return false;
        		}

        		if (args.length > 2){
        			String NoSpace = getConfig().getString("Template.messages.NoSpace");
        			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NoSpace);
        			return false;
        		}

        		if (args.length == 1) {
        			
        			String WarpWorld = p.getLocation().getWorld().getName();
                	double WarpX = p.getLocation().getX();
                	double WarpY = p.getLocation().getY();
                	double WarpZ = p.getLocation().getZ();
                	String pathVergleichen = ("Template.Warps." + args[0] + ".X");
                	double existingX = getConfig().getDouble(pathVergleichen);
        			// The reverse of creation: the warp must already exist here, so a free name
        			// gets NotExist.
        			if (existingX == 0 ) {
        				String NotExist = getConfig().getString("Template.messages.NotExist");
            			p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + NotExist);
            			return false;
        			}
        			else {
        				// Overwrites all four values, so the warp can also move to a different
        				// world.
        				String pathWorld = ("Template.Warps." + args[0] + ".Welt");
        				getConfig().set(pathWorld, WarpWorld);
        				String pathX = ("Template.Warps." + args[0] + ".X");
        				getConfig().set(pathX, WarpX);
        				String pathY = ("Template.Warps." + args[0] + ".Y");
        				getConfig().set(pathY, WarpY);
        				String pathZ = ("Template.Warps." + args[0] + ".Z");
        				getConfig().set(pathZ, WarpZ);
        				String Npos = getConfig().getString("Template.messages.Npos");
        				// Here the warp name is placed at the end of the reply, after the world,
        				// unlike the creation message.
        				p.sendMessage(ChatColor.RED + "[NWarp] " + ChatColor.GREEN + Npos  + " X: " + WarpX + " Y: " + WarpY + " Z: " + WarpZ + " Welt " + WarpWorld + " Warp Name: " + args[0]);
        	    		getConfig().options().copyDefaults(true);
        	    		// Saved right away so the new position is kept even if the server stops.
        	    		saveConfig();
        	            return true;
        			}
        		}
            	return false;   
        	}
        }
			// Reached for an unknown command name or when the sender lacks the permission for the
			// matching command.
			return false;             
    }
    
    /**
     * Registers default texts for twelve message keys that the command branches read by the same
     * paths.
     */
    private void loadConfig() {
    	String path1 = "Template.messages.New";
    	getConfig().addDefault(path1, "Erstelle neuen Warp:");
    	String path2 = "Template.messages.NoName";
    	getConfig().addDefault(path2, "Bitte gibt dem Warp einen Namen!");
    	String path3 = "Template.messages.NoSpace";
    	getConfig().addDefault(path3, "Der Name des Warps darf kein Leerzeichen enthalten");
    	String path4 = "Template.messages.Npos";
    	getConfig().addDefault(path4, "Possion geaendert:");
    	String path5 = "Template.messages.NoWarp";
    	getConfig().addDefault(path5, "Du hast kein Warp gewaehlt!");
    	String path6 = "Template.messages.NotExist";
    	getConfig().addDefault(path6, "Es gibt keinen Warp mit diesen Namen!");
    	String path7 = "Template.messages.Del";
    	getConfig().addDefault(path7, "Folgener Warp wurder erfolgreich geloescht.");
    	String path8 = "Template.messages.NotOnline";
    	getConfig().addDefault(path8, "Der gewuenschte Spieler ist nicht Online!");
    	String path9 = "Template.messages.NoWarpPlayer";
    	getConfig().addDefault(path9, "Du hast kein Warp und/oder Spieler gewaehlt!");
    	String path10 = "Template.messages.Warped";
    	getConfig().addDefault(path10, "Du hast vollgenen Spieler gewarped:");
    	String path11 = "Template.messages.TargetWarped";
    	getConfig().addDefault(path11, "Du wurdest von vollgenen Spieler gewarped:");
    	String path12 = "Template.messages.Exist";
    	getConfig().addDefault(path12, "Dieser Warp existiert bereits!");
    	// copyDefaults(true) copies a default into the live config only where the key is missing,
    	// so texts already edited in config.yml stay as they are.
    	getConfig().options().copyDefaults(true);
    	// Writes the merged config so a first start creates config.yml with all twelve messages
    	// ready to edit.
    	saveConfig();
	}
    
}
