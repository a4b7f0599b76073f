package engine.sprite;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of actors, each with an id, a type (its sprite), a position and an animation that
 * plays out once and holds its last frame. Actors are addressed by index; find gives it.
 */
public class SpritePanel {
	private final boolean animate;
	private int count;
	private short[] ids;
	private short[] types;
	private int[] xs;
	private int[] ys;
	private int[] anims;
	/** The animation's step and the ticks spent on it. */
	private int[] steps;
	private int[] ticks;
	/** 1 while the animation plays, 0 once it has played out. */
	private int[] states;
	private int[] transforms;
	private int[] delays;
	private boolean[] visible;

	/** @param animate whether draw moves the animations on */
	public SpritePanel(boolean animate) {
		this.animate = animate;
	}

	/** Room for capacity actors. */
	public void init(int capacity, byte mode) {
		count = 0;
		ids = new short[capacity];
		types = new short[capacity];
		xs = new int[capacity];
		ys = new int[capacity];
		anims = new int[capacity];
		steps = new int[capacity];
		ticks = new int[capacity];
		states = new int[capacity];
		transforms = new int[capacity];
		delays = new int[capacity];
		visible = new boolean[capacity];
	}

	/** Draws the visible actors, animating them. */
	public void draw(Graphics g) {
		for (int i = 0; i < count; i++) {
			if (visible[i]) {
				if (animate) {
					update(i);
				}
				if (delays[i] == 0) {
					sprite(i).draw(g, anims[i], steps[i], transforms[i], xs[i], ys[i]);
				}
			}
		}
	}

	/** One tick of the actor: after its delay, its animation moves on. */
	public void update(int i) {
		if (delays[i] > 0) {
			delays[i]--;
		} else if (states[i] != 0 && ++ticks[i] >= sprite(i).ticks(anims[i], steps[i])) {
			ticks[i] = 0;
			if (++steps[i] == sprite(i).length(anims[i])) {
				steps[i]--;
				states[i] = 0;
			}
		}
	}

	/**
	 * Adds an actor of type at (x, y), its bottom centre, that shows after delay ticks, playing anim
	 * from step with a Sprite transform.
	 */
	public void spawn(int x, int y, short type, byte anim, byte step, int transform, String name,
			byte layer, byte flags, byte delay, short id) {
		ids[count] = id;
		types[count] = type;
		xs[count] = x;
		ys[count] = y;
		transforms[count] = transform;
		delays[count] = delay;
		visible[count] = true;
		setAnimation(count++, anim, step);
	}

	/** The actor's sprite, as registered for its type by the time it draws. */
	private SpriteSheet sprite(int i) {
		return ActorRegistry.get(types[i]);
	}

	public void setAnimation(int i, int anim, int step) {
		anims[i] = anim;
		steps[i] = step;
		ticks[i] = 0;
		states[i] = 1;
	}

	/** The index of the actor with the id, -1 for none. */
	public int find(short id) {
		for (int i = 0; i < count; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public int getX(int i) {
		return xs[i];
	}

	public int getY(int i) {
		return ys[i];
	}

	/** The actor's bounds: left and top from its position, then width and height. */
	public int getOffsetX(int i) {
		return -sprite(i).width / 2;
	}

	public int getOffsetY(int i) {
		return -sprite(i).height;
	}

	public int getRangeX(int i) {
		return sprite(i).width;
	}

	public int getRangeY(int i) {
		return sprite(i).height;
	}

	public int getState(int i) {
		return states[i];
	}

	/** The step of the animation that shows. */
	public int getLevel(int i) {
		return steps[i];
	}

	/** The ticks spent on that step. */
	public int getCount(int i) {
		return ticks[i];
	}

	/** The transform the actor draws with. */
	public int getFrame(int i) {
		return transforms[i];
	}

	public void setVisible(int i, boolean shown) {
		visible[i] = shown;
	}

	public void clear() {
		count = 0;
	}

	public void dispose() {
		clear();
		init(0, (byte) 0);
	}
}
