/*
 * Mutable creative holder whose four public string fields start empty.
 */
package jp.tjkapp.adfurikunsdk;

public class AdCreative {
	public String imageUrl = "";
	public String clickUrl = "";
	public String title = "";
	public String description = "";
}
