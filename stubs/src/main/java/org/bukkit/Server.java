// Stand-in for the Bukkit API: the server as a plug-in sees it.
package org.bukkit;

import org.bukkit.entity.Player;

public interface Server {
	World getWorld(String name);

	OfflinePlayer getOfflinePlayer(String name);

	Player getPlayer(String name);
}
