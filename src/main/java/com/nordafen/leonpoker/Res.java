/*
 * Central store for assets. load queues fonts, two texture atlases, particle effects and sounds in
 * one AssetManager, update loads them step by step, and the getters then fetch them by key. The
 * skin and the 52 card objects are built lazily from those loaded assets; clear drops them and
 * hands the active scene to a ResourceUpdate scene. Lookups through AssetManager.get throw if the
 * asset is not loaded yet, so callers must wait until update reports completion.
 */
package com.nordafen.leonpoker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.nordafen.leonpoker.game.Card;
import com.nordafen.leonpoker.scene.ResourceUpdate;

public class Res {

    public static String LOCAL_TMP = "tmp/";

    public static float DESIGN_WIDTH = 1280;
    public static float DESIGN_HEIGHT = 720;
    /**
     * Static, but filled in by the private constructor, so each stays null until Res.getInstance()
     * runs for the first time.
     */
    public static FontName
            MYR_PRO_COND_32,
            MYR_PRO_SEMIBOLD_26,
            MYR_PRO_SEMIBOLD_52,
            MYR_PRO_REGULAR_18,
            MYR_PRO_REGULAR_24,
            MYR_PRO_REGULAR_30,
            MYR_PRO_REGULAR_36,
            NEWS_GOTH_BOLD_32,
            NEWS_GOTH_BOLD_40,
            NEWS_GOTH_BOLD_58
            ;

    public static Color TEXT_GRAY= Color.valueOf("c1a3a1");
    public static Color TEXT_GRAY_DARK= Color.valueOf("6d5b59");
    public static Color TEXT_TABLE_LIST= Color.valueOf("a7a1a4");
    public static Color TIMER_GREEN= Color.valueOf("47d780");
    public static Color CALL_COLOR= Color.valueOf("00b4ad");
    public static Color CALL_VALUE_COLOR = Color.valueOf("24071c");
    public static Color FOLD_COLOR= Color.valueOf("ff3c3c");
    public static Color RAISE_COLOR= Color.valueOf("f5b659");
    public static Color CHECK_FOLD_COLOR= Color.valueOf("f66735");
    public static Color CHECK_BUTTON_COLOR= Color.valueOf("ccb2bb");
    public static Color BASE_COLOR= Color.valueOf("e84c3c");

    public static String BACKGROUND_MAIN = "backgrounds/main-background";
    public static String BACKGROUND_WINDOW = "backgrounds/window-background";
    public static String BACKGROUND_TABLE = "backgrounds/table-background";



    private static Res instance;

    private AssetManager resources;
    private String resourcesFile = "images/atlas.atlas";
    private String giftsFile = "images/gifts.atlas";
    /**
     * Cached Card objects indexed by card id 0 to 51, created on demand by getCard.
     */
    private Card[] cards = new Card[52];
    /**
     * Glyph set read from the internal file "charset" and baked into every font except
     * MYR_PRO_REGULAR_36, which uses the set read from "number".
     */
    private String charset;
    private String numberCharset;
    private Skin skin;

    private Res() {
        this.charset = Gdx.files.internal("charset").readString();
        this.numberCharset = Gdx.files.internal("number").readString();
        MYR_PRO_COND_32 = new FontName("Myr_Pro_Cond", 32);
        MYR_PRO_SEMIBOLD_26 = new FontName("Myr_Pro_Semibold", 26);
        MYR_PRO_SEMIBOLD_52 = new FontName("Myr_Pro_Semibold", 52);
        MYR_PRO_REGULAR_18 = new FontName("Myr_Pro_Regular", 18);
        MYR_PRO_REGULAR_24 = new FontName("Myr_Pro_Regular", 24);
        MYR_PRO_REGULAR_30 = new FontName("Myr_Pro_Regular", 30);
        MYR_PRO_REGULAR_36 = new FontName("Myr_Pro_Regular", 36);
        NEWS_GOTH_BOLD_32 = new FontName("News_Goth_Bold", 32);
        NEWS_GOTH_BOLD_40 = new FontName("News_Goth_Bold", 40);
        NEWS_GOTH_BOLD_58 = new FontName("News_Goth_Bold", 58);
    }

    public void load() {
        // The manager and its FreeType loaders are created once; after dispose sets resources to
        // null, the next load builds a fresh manager.
        if (resources == null) {
            this.resources = new AssetManager();
            FileHandleResolver resolver = new InternalFileHandleResolver();
            this.resources.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
            // Registers the FreeType loader for BitmapFont keys ending in ".ttf", which is why
            // loadFont builds its keys in that form.
            this.resources.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        }

        loadFont(MYR_PRO_COND_32);
        loadFont(MYR_PRO_SEMIBOLD_26);
        loadFont(MYR_PRO_SEMIBOLD_52);
        loadFont(MYR_PRO_REGULAR_18);
        loadFont(MYR_PRO_REGULAR_24);
        loadFont(MYR_PRO_REGULAR_30);
        loadFont(MYR_PRO_REGULAR_36, numberCharset);
        loadFont(NEWS_GOTH_BOLD_32);
        loadFont(NEWS_GOTH_BOLD_40);
        loadFont(NEWS_GOTH_BOLD_58);

        // These calls only queue assets; nothing can be fetched until update returns true or
        // finishLoading is called.
        resources.load(resourcesFile, TextureAtlas.class);
        resources.load(giftsFile, TextureAtlas.class);

        this.resources.load("particles/circle.p", ParticleEffect.class);
        this.resources.load("particles/star.p", ParticleEffect.class);
        this.resources.load("particles/big_hand.p", ParticleEffect.class);
        this.resources.load("particles/winner_particle.p", ParticleEffect.class);
        this.resources.load("particles/chip_particle.p", ParticleEffect.class);
        this.resources.load("particles/chip_rain.p", ParticleEffect.class);
        this.resources.load("particles/circle_button.p", ParticleEffect.class);

        this.resources.load(Audio.PUSH_SOUND, Sound.class);
        this.resources.load(Audio.GONG, Sound.class);
        this.resources.load(Audio.CHECK, Sound.class);
        this.resources.load(Audio.FOLD, Sound.class);
        this.resources.load(Audio.RAISE, Sound.class);
        this.resources.load(Audio.CARD_OPEN, Sound.class);
        this.resources.load(Audio.CARD_DIST, Sound.class);
        this.resources.load(Audio.DEAL_CARD, Sound.class);
        this.resources.load(Audio.ALLIN, Sound.class);
        this.resources.load(Audio.CALL, Sound.class);
        this.resources.load(Audio.SLIDER, Sound.class);
        this.resources.load(Audio.SCROOL, Sound.class);

    }

    public void clear() {
        // Unloads every asset. The skin and card caches are reset as well because they reference
        // the unloaded textures and fonts.
        this.resources.clear();
        this.skin = null;
        this.cards = new Card[52];
        App.getInstance().transition(new ResourceUpdate(App.getInstance().getActiveScene()));
    }

    public static Res getInstance() {
        if (instance == null) {
            instance = new Res();
        }

        return instance;
    }

    private void loadFont(FontName font) {
        loadFont(font, this.charset);
    }

    private void loadFont(FontName font, String charset) {
        // For MYR_PRO_REGULAR_36 the key is "Myr_Pro_Regular-36.ttf", generated from
        // "fonts/Myr_Pro_Regular.ttf" at size 36; FontName.get uses the same format to look it up.
        String key = String.format("%s-%d.ttf", font.name, font.size);
        FreetypeFontLoader.FreeTypeFontLoaderParameter loader = new FreetypeFontLoader.FreeTypeFontLoaderParameter();

        loader.fontFileName = String.format("fonts/%s.ttf", font.name);
        loader.fontParameters.size = font.size;
        loader.fontParameters.characters = charset;
        // Linear filtering smooths the glyphs when text is scaled.
        loader.fontParameters.magFilter = Texture.TextureFilter.Linear;
        loader.fontParameters.minFilter = Texture.TextureFilter.Linear;
        this.resources.load(key, BitmapFont.class, loader);
    }

    public boolean update() {
        // Advances loading by one step and returns true once every queued asset is loaded.
        return this.resources.update();
    }


    /*Atlas*/

    public Texture getSplashLogo() {
        // Loaded directly rather than through the AssetManager, and a new Texture on each call, so
        // the caller owns and disposes it.
        return new Texture(Gdx.files.internal("images/splash_logo.png"));
    }

    public TextureRegion getTexture(String name) {
        // TextureAtlas.findRegion returns null when the atlas has no region with that name.
        return this.resources.get(resourcesFile, TextureAtlas.class).findRegion(name);
    }

    public NinePatch getNinePatch(String name) {
        return this.resources.get(resourcesFile, TextureAtlas.class).createPatch(name);
    }

    public TextureRegion[] getTextureAnimation(String name) {
        return this.getTextures(name);
    }

    public TextureRegion[] getCardTextures(String name) {
        return this.getTextures(name);
    }

    public TextureRegion[] getTextures(String name) {
        // Returns every region stored under that name, such as the indexed frames of an animation,
        // and an empty array if none match.
        return this.resources.get(resourcesFile, TextureAtlas.class).findRegions(name).toArray(TextureAtlas.AtlasRegion.class);
    }

    public TextureRegion[] getGift(String name) {
        // Same lookup as getTextures, run against the gifts atlas.
        return this.resources.get(giftsFile, TextureAtlas.class).findRegions(name).toArray(TextureAtlas.AtlasRegion.class);
    }

    public TextureRegion getGiftIcon(String name) {
        return this.resources.get(giftsFile, TextureAtlas.class).findRegion(name);
    }

    /**
     * Partical effects
     */
    public ParticleEffect getParticleEffect(String name) {
        // Copies the loaded effect so each caller gets its own emitters and can run or free them
        // without touching the template held by the manager.
        return new ParticleEffect(this.resources.get(String.format("particles/%s.p", name), ParticleEffect.class));
    }

    /**
     *
     *Music
     */
    public Sound getMusic(String name) {
        // name is the full asset path, such as Audio.GONG, not a bare name.
        return this.resources.get(name, Sound.class);
    }

    /** Gives the field its own copy of its style and background, so that changing them leaves the skin as it is */
    public void copyStyle(TextField field) {
        field.setStyle(new TextField.TextFieldStyle(field.getStyle()));
        field.getStyle().background = getSkin().newDrawable(field.getStyle().background);
    }

    /**
     *
     * Skin
     */
    public Skin getSkin() {
        // Built once on first use; it needs the main atlas and all fonts already loaded.
        if (skin == null) {
            skin = new Skin();
            skin.addRegions(this.resources.get(resourcesFile, TextureAtlas.class));
            skin.add("white", Color.WHITE);
            skin.add("black", Color.BLACK);
            skin.add("orange", Color.valueOf("f87233"));
            skin.add("list_color", TEXT_TABLE_LIST);
            // Each font is registered under FontName.toString(), for example "news_goth_bold_32",
            // so the skin JSON can refer to it by that name.
            skin.add(NEWS_GOTH_BOLD_32.toString(), NEWS_GOTH_BOLD_32.get());
            skin.add(NEWS_GOTH_BOLD_40.toString(), NEWS_GOTH_BOLD_40.get());
            skin.add(NEWS_GOTH_BOLD_58.toString(), NEWS_GOTH_BOLD_58.get());
            skin.add(MYR_PRO_SEMIBOLD_26.toString(), MYR_PRO_SEMIBOLD_26.get());
            skin.add(MYR_PRO_SEMIBOLD_52.toString(), MYR_PRO_SEMIBOLD_52.get());
            skin.add(MYR_PRO_COND_32.toString(), MYR_PRO_COND_32.get());
            skin.add(MYR_PRO_REGULAR_18.toString(), MYR_PRO_REGULAR_18.get());
            skin.add(MYR_PRO_REGULAR_24.toString(), MYR_PRO_REGULAR_24.get());
            skin.add(MYR_PRO_REGULAR_30.toString(), MYR_PRO_REGULAR_30.get());
            skin.add(MYR_PRO_REGULAR_36.toString(), MYR_PRO_REGULAR_36.get());
            // Loaded last so the styles in the JSON can resolve the regions, colors and fonts
            // added above by name.
            skin.load(Gdx.files.internal("images/atlas.json"));
        }

        return skin;
    }

    public Card getCard(int id, int position) {
        // One Card per id is reused; an id outside 0 to 51 throws ArrayIndexOutOfBoundsException.
        if (cards[id] == null) {
            cards[id] = new Card(id);
        }

        // Resets everything a previous use may have changed (position, shadow, rotation, scale,
        // alpha, face-down state and lighting) before init sets it up for the given position.
        cards[id].setPosition(0, 0);
        cards[id].setShadow(false);
        cards[id].setRotation(0);
        cards[id].setBaseScale(1.0f);
        cards[id].setAlpha(1.0f);
        cards[id].close();
        cards[id].init(position);
        cards[id].setApplyLight(false);

        return cards[id];
    }


    public AssetManager getResources() {
        return resources;
    }

    public Card findCard(int ind) {
        // Returns null for a card that getCard has not created since the last clear.
        return cards[ind];
    }


    public Card[] getCards() {
        // The live cache array, not a copy.
        return cards;
    }

    public void dispose() {
        // After this, the getters fail until load runs again and creates a new manager.
        this.resources.dispose();
        this.resources = null;
    }

    /*Font class*/

    public class FontName {
        public String name;
        public int size;
        /**
         * Lowercased name plus size, for example "myr_pro_cond_32"; toString returns it as the
         * font's skin resource name.
         */
        private String key;

        public FontName(String name, int size) {
            this.name = name;
            this.size = size;
            this.key = name.toLowerCase() + "_" + size;
        }

        public BitmapFont get() {
            // Reads the font from the enclosing Res's manager under the same key loadFont queued
            // it with.
            return Res.this.resources.get(String.format("%s-%d.ttf", this.name, this.size));
        }

        @Override
        public String toString() {
            return this.key;
        }
    }
}
