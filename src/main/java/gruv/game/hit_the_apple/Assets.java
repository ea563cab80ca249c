/*
 * Loads every image, text and sound into static fields that all screens read. loadLogo can run on
 * its own. loadTextures loads the background and atlas and renders the strings plus the digits 0
 * to 9 into one bitmap texture. It also creates the sounds. Because Texture uploads at
 * construction, both loaders need a current GL context. reloadTextures uploads again whichever
 * textures exist. playSound honours the sound setting, while stopSound always stops.
 */
package gruv.game.hit_the_apple;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import gruv.game.framework.Sound;
import gruv.game.framework.gl.Animation;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.gl.Texture;
import gruv.game.framework.gl.TextureRegion;
import gruv.game.framework.impl.GLGame;

import java.util.Arrays;
import java.util.Locale;

/**
 * Textures, regions, texts and sounds, shared by every screen. Region sizes are in texture pixels.
 */
public class Assets
{
	public static Texture logoTexture;
	public static TextureRegion logoRegion;
	
	public static Texture bgTexture;
	public static TextureRegion bgRegion;
	public static TextureRegion bgRegionLower;
	public static TextureRegion bgRegionBottom;
	
	public static Texture atlasTexture;
	public static TextureRegion loseTitleRegion;
	public static TextureRegion winTitleRegion;
	public static TextureRegion bannerRegion;
	public static TextureRegion unselectedBannerRegion;
	public static TextureRegion soundOnRegion;
	public static TextureRegion soundOffRegion;
	public static TextureRegion pauseRegion;
	public static TextureRegion playRegion;
	public static TextureRegion characterRegion;
	public static TextureRegion obstaclesRegion;
	public static TextureRegion bowRegion;
	public static TextureRegion gaugeFrameRegion;
	public static TextureRegion gaugeFillRegion;
	public static TextureRegion appleRegion;
	public static TextureRegion headRegion;
	public static TextureRegion labelRegion;
	public static TextureRegion labelSmallRegion;
	public static TextureRegion ballRegion;
	public static TextureRegion pixelRegion;
	public static Animation idleAnimation;
	public static Animation explosionAnimation;
	
	/**
	 * The strings of R.array.texts drawn into one bitmap, one region each, and the digits after
	 * them for drawNumber. Widths and heights in pixels.
	 */
	public static Texture textTexture;
	public static TextureRegion[] textRegions;
	public static float[] textWidths;
	public static float[] textHeights;
	
	/**
	 * Compares the default locale's language code once, when the class loads.
	 */
	public static boolean isRussian = Locale.getDefault().getLanguage().equals("ru");
	
	public static Sound wallHitSound;
	public static Sound winSound;
	public static Sound loseSound;
	public static Sound bowSound;
	public static Sound arrowFlySound;
	public static Sound arrowDownSound;
	
	public static void loadLogo(GLGame game)
	{
		logoTexture = new Texture(game, "logo.png");
		logoRegion = new TextureRegion(logoTexture, 0, 0, 512, 256);
	}
	
	public static void loadTextures(GLGame game)
	{
		bgTexture = new Texture(game, "bg.png");
		// Three 320 by 192 panels side by side in one row of bg.png.
		bgRegion = new TextureRegion(bgTexture, 0, 0, 320, 192);
		bgRegionLower = new TextureRegion(bgTexture, 320, 0, 320, 192);
		bgRegionBottom = new TextureRegion(bgTexture, 640, 0, 320, 192);
		
		atlasTexture = new Texture(game, "atlas.png");
		// Atlas rows: titles at y 0, banners and buttons at y 128, sprites and small parts at y
		// 256, each row packed from left to right.
		loseTitleRegion = new TextureRegion(atlasTexture, 0, 0, 512, 128);
		winTitleRegion = new TextureRegion(atlasTexture, 512, 0, 512, 128);
		bannerRegion = new TextureRegion(atlasTexture, 0, 128, 256, 128);
		unselectedBannerRegion = new TextureRegion(atlasTexture, 256, 128, 256, 128);
		soundOnRegion = new TextureRegion(atlasTexture, 512, 128, 128, 128);
		soundOffRegion = new TextureRegion(atlasTexture, 640, 128, 128, 128);
		pauseRegion = new TextureRegion(atlasTexture, 768, 128, 128, 128);
		playRegion = new TextureRegion(atlasTexture, 896, 128, 128, 128);
		characterRegion = new TextureRegion(atlasTexture, 0, 256, 100, 160);
		obstaclesRegion = new TextureRegion(atlasTexture, 100, 256, 100, 176);
		bowRegion = new TextureRegion(atlasTexture, 200, 256, 64, 112);
		gaugeFrameRegion = new TextureRegion(atlasTexture, 264, 256, 32, 128);
		gaugeFillRegion = new TextureRegion(atlasTexture, 296, 256, 16, 128);
		// Three 64-pixel frames of 0.2 s each, so a looping cycle lasts 0.6 s.
		idleAnimation = new Animation(0.2f,
				new TextureRegion(atlasTexture, 312, 256, 64, 64),
				new TextureRegion(atlasTexture, 376, 256, 64, 64),
				new TextureRegion(atlasTexture, 440, 256, 64, 64));
		explosionAnimation = new Animation(0.2f,
				new TextureRegion(atlasTexture, 504, 256, 64, 64),
				new TextureRegion(atlasTexture, 568, 256, 64, 64),
				new TextureRegion(atlasTexture, 632, 256, 64, 64));
		appleRegion = new TextureRegion(atlasTexture, 696, 256, 32, 32);
		headRegion = new TextureRegion(atlasTexture, 728, 256, 34, 31);
		labelRegion = new TextureRegion(atlasTexture, 762, 256, 32, 12);
		labelSmallRegion = new TextureRegion(atlasTexture, 794, 256, 46, 12);
		ballRegion = new TextureRegion(atlasTexture, 840, 256, 64, 16);
		// The middle of a 4x4 block, so linear filtering stays inside it
		pixelRegion = new TextureRegion(atlasTexture, 905, 257, 2, 2);
		
		// loadTexts creates a Texture too, so it runs here under the same GL context as the other
		// textures.
		loadTexts(game);
		
		// Each sound loads into the game's single SoundPool.
		wallHitSound = game.newSound(R.raw.wall_hit);
		winSound = game.newSound(R.raw.win);
		loseSound = game.newSound(R.raw.lose);
		bowSound = game.newSound(R.raw.bow);
		arrowFlySound = game.newSound(R.raw.arrow_fly);
		arrowDownSound = game.newSound(R.raw.arrow_down);
	}
	
	/**
	 * The strings and then the ten digits, in two columns of lines.
	 */
	private static void loadTexts(GLGame game)
	{
		// The digits are appended after the strings, taking indices texts.length to texts.length +
		// 9, which is why drawNumber reads the last ten regions.
		String[] texts = game.getResources().getStringArray(R.array.texts);
		String[] lines = Arrays.copyOf(texts, texts.length + 10);
		for(int digit = 0; digit < 10; digit++)
		{
			lines[texts.length + digit] = Integer.toString(digit);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		paint.setColor(Color.rgb(32, 32, 32));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Rounded up from ascent to descent so rows never overlap; every line gets one slot of
		// this height.
		float lineHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
		
		// Two 512-pixel columns; each line must fit 512 pixels wide, and all rows must fit within
		// 1024 pixels.
		Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for(int i = 0; i < lines.length; i++)
		{
			// Even indices go in the left column and odd ones in the right, two per row.
			// Subtracting the negative ascent puts the baseline below the row's top. Index 5
			// starts at x 512, with the top of its row at 2 * lineHeight.
			canvas.drawText(lines[i], i % 2 * 512, i / 2 * lineHeight - metrics.ascent, paint);
		}
		textTexture = new Texture(game, bitmap);
		textRegions = new TextureRegion[lines.length];
		textWidths = new float[lines.length];
		textHeights = new float[lines.length];
		for(int i = 0; i < lines.length; i++)
		{
			// Measured with the same paint, so each region spans exactly the drawn text.
			textWidths[i] = paint.measureText(lines[i]);
			textHeights[i] = lineHeight;
			// Same column and row as where the line was drawn; y counts from the bitmap's top, as
			// TextureRegion expects.
			textRegions[i] = new TextureRegion(textTexture, i % 2 * 512, i / 2 * lineHeight, textWidths[i], lineHeight);
		}
	}
	
	/**
	 * Draws the digits of value from left to right, the lower left corner at x, y, inside a batch
	 * of textTexture.
	 */
	public static void drawNumber(SpriteBatcher batcher, float x, float y, int value)
	{
		String number = Integer.toString(value);
		for(int i = 0; i < number.length(); i++)
		{
			// The digits are the last ten regions
			int index = textRegions.length - 10 + number.charAt(i) - '0';
			batcher.drawSpriteLeftDownCorner(x, y, textWidths[index], textHeights[index], textRegions[index]);
			// Each digit advances x by its own width; 42 draws 4, then 2 starting at x plus the
			// width of 4.
			x += textWidths[index];
		}
	}
	
	/**
	 * Every texture loaded so far, after the GL context is lost.
	 */
	public static void reloadTextures()
	{
		// Textures not yet loaded are null and skipped; after only loadLogo, just the logo is
		// uploaded.
		Texture[] textures = { logoTexture, bgTexture, atlasTexture, textTexture };
		for(Texture texture : textures)
		{
			if(texture != null)
			{
				texture.reload();
			}
		}
	}
	
	public static void playSound(Sound sound)
	{
		// Only playing checks the setting.
		if(GameSettings.soundEnabled)
		{
			sound.play();
		}
	}
	
	public static void stopSound(Sound sound)
	{
		sound.stop();
	}
}
