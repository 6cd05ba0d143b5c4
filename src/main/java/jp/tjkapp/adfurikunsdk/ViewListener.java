package jp.tjkapp.adfurikunsdk;

/**
 * Callback for a start event and a result carrying an integer status code.
 */
public interface ViewListener {

	public void onStart();

	public void onResult(int statusCode);

}
