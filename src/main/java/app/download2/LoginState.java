/*
 * A single mutable global flag that stays false until some code sets it.
 */
package app.download2;

public class LoginState {
	public static boolean enabled = false;
}
