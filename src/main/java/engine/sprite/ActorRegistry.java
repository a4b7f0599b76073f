package engine.sprite;

import java.io.IOException;

/**
 * The actor types of a scene and the sprite each draws with, one slot a type.
 */
public class ActorRegistry {
	private static short[] types = new short[0];
	private static SpriteSheet[] sprites = new SpriteSheet[0];

	/** Loads the sprite name into slot for actors of type. */
	public static void register(short type, String name, int slot) {
		if (slot >= sprites.length) {
			short[] moreTypes = new short[slot + 1];
			SpriteSheet[] moreSprites = new SpriteSheet[slot + 1];
			System.arraycopy(types, 0, moreTypes, 0, types.length);
			System.arraycopy(sprites, 0, moreSprites, 0, sprites.length);
			types = moreTypes;
			sprites = moreSprites;
		}
		try {
			sprites[slot] = new SpriteSheet(name);
			types[slot] = type;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The sprite of an actor type, null for a type not registered. */
	static SpriteSheet get(short type) {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null && types[i] == type) {
				return sprites[i];
			}
		}
		return null;
	}

	/** Drops every type and its sprite. */
	public static void clear(boolean all) {
		types = new short[0];
		sprites = new SpriteSheet[0];
	}
}
