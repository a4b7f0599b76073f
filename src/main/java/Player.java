/**
 * The player's progress through the game, which the play scene keeps.
 */
public class Player {
	public int progress;
}
