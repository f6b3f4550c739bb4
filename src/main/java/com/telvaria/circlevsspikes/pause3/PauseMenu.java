/*
 * Builds the pause overlay as a table: a music bar with previous and next track buttons and the
 * track name, music and sound volume sliders with labels, and a bottom row holding a restart
 * button and an empty slot for a no-ads button. A start button and a resume label are placed with
 * absolute positions over the screen centre instead of in table cells. Label text arrives later
 * through onBundleLoaded, and the track name through onTrackChanged. onSoundToggled fills or
 * empties the no-ads slot, and onResultPrepared calls it with its visit flag. All the other score
 * callbacks have empty bodies.
 */
package com.telvaria.circlevsspikes.pause3;

import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.ui.AudioManager.TrackObserver;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.effects.DarkenEffect;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;
import com.telvaria.circlevsspikes.level.LevelData;

/**
 * Widget shown when the game is paused.
 */
public final class PauseMenu extends ScreenWidgets
    implements TrackObserver,
               ScoreBoard.ScoreBoardObserver,
               DarkenEffect.DarkenSource
{
    /**
     * Package-private so PauseScreen can set both sliders from the saved volumes each time the
     * pause screen is shown.
     */
    Slider musicSlider;
    Slider soundSlider;

    private Label    musicLabel;
    private Label    soundsLabel;
    private Label    resumeLabel;
    /**
     * Empty bottom-row cell that holds noAdsButton while the button is shown and no actor
     * otherwise.
     */
    private Cell     noAdsCell;
    private UnderlinedLabel trackLabel;
    /**
     * Null exactly when noAdsCell is empty; onSoundToggled uses this to decide whether to build or
     * drop the button.
     */
    private RoundImageButton noAdsButton;

    // --  -------------------------------------------------------------
    // Constructor
    // --  -------------------------------------------------------------
    PauseMenu( final GameContext game)
    {
        super( game);

        top();
        // With top alignment, the content starts 2.4 times the base padding below the top edge.
        padTop( padding * 2.4f);
        
        Skin skin = game.assets.skin;
        // This listener is added to every button on the menu, next to each button's own action
        // listener.
        EventListener darken = game.listener( 29);
        
        // next track button
        RoundImageButton next = new RoundImageButton( skin, "nextTrack");
        next.addListener( game.getListener( 17));
        next.addListener( darken);
        
        // previous track button
        RoundImageButton previous = new RoundImageButton( skin, "nextTrack");
        previous.addListener( game.getListener( 18));
        previous.addListener( darken);
        previous.getImage().rotateBy( 180f);
        
        // music icon
        Image musicIcon = new Image( skin, "ui/musicIcon");
        wobble( musicIcon);
        musicIcon.setTouchable( Touchable.disabled);
        
        // name of track; alignment 1 is centre, 4 is bottom
        trackLabel = new UnderlinedLabel( skin);
        trackLabel.setTouchable( Touchable.disabled);
        trackLabel.setColor( Colors.get( "LIGHT_GREEN"));
        trackLabel.setAlignment( 1);
        // The underline spans 56% of the screen width, whatever the length of the track name.
        trackLabel.setUnderlineWidth( screenWidth * 0.56f);

        Table music = new Table();
        music.setBackground( skin.getDrawable( "graySmall_u1"));
        music.defaults().expandX();
        // Button size scaled from screen width; for example, a width of 1000 gives 1000 * 0.12 /
        // 0.61, about 196.7.
        float size = screenWidth * 0.12f / 0.61f;
        // A negative pad of 10% of smallSize lets the button reach past its cell toward the bar's
        // edge.
        music.add( previous)
                .left()
                .size( size)
                .pad( RoundImageButton.smallSize * -0.1f);

        music.add( musicIcon)
            .right()
            .size( screenWidth * 0.056f)
            .spaceRight( padding * 0.16f);

        music.add( trackLabel).left();
        
        music.add( next)
            .right()
            .size( size)
            .pad( RoundImageButton.smallSize * -0.1f);
        
        
        
        // Layout runs before the icon's origin is set; setOrigin with an alignment uses the
        // actor's current width and height, and 1 centres it.
        validate();
        
        musicIcon.setOrigin( 1);
        
        
        
        // Colspan 2 lets the music bar span both slider columns in the rows below.
        add( music)
            .width( screenWidth * 0.99f)
            .top()
            .colspan( 2)
            .spaceBottom( largeGap);

        row();

        musicSlider = createSlider( skin);
        musicSlider.addListener( game.getListener( 11));
        musicLabel = createLabel( skin, 4, null);

        soundSlider = createSlider( skin);
        soundSlider.addListener( game.getListener( 12));
        soundsLabel = createLabel( skin, 4, null);

        // The slider's own width and height size both the label and slider columns, so each label
        // lines up above its slider.
        float width = musicSlider.getWidth();
        float height = musicSlider.getHeight();

        add( musicLabel).width( width);
        add( soundsLabel).width( width);
        row().padTop( mediumGap);
        add( musicSlider).size( width, height);
        add( soundSlider).size( width, height);
        row();

        // The start button and resume label are positioned by hand around this horizontal centre
        // and added with addActor, not as table cells.
        float centerX = screenWidth / 2;

        RoundImageButton button = new RoundImageButton( skin, "start");
        button.setSize( RoundImageButton.largeSize, RoundImageButton.largeSize);
        // Alignment 1 places the button's centre on the screen centre.
        button.setPosition( centerX, screenHeight / 2, 1 );
        button.addListener( new StartListener( game.stageManager));
        button.addListener( darken);
        bounceIn( button);

        resumeLabel = createNamedLabel( skin, "L", 1, com.badlogic.gdx.graphics.Color.WHITE);
        // Centred horizontally at 40% of the screen height, below the start button's centre.
        resumeLabel.setPosition( centerX, screenHeight * 0.4f, 1);

        addActor( button);
        addActor( resumeLabel);

        RoundImageButton restartButton = new RoundImageButton( skin, "restart");
        restartButton.addListener( new RestartListener( game));
        restartButton.addListener( darken);

        Table bottomRow = new Table();
        bottomRow.add( restartButton)
                  .size( RoundImageButton.smallSize)
                  .expandX()
                  .left();

        // The cell is kept in noAdsCell so onSoundToggled can put an actor into it or take one out
        // later.
        noAdsCell = bottomRow.add()
                             .size( RoundImageButton.smallSize)
                             .expandX()
                             .right();

        // Expand with bottom alignment pushes this row to the bottom of the remaining space.
        add( bottomRow)
                .colspan( 2)
                .fillX()
                .expand()
                .bottom();
    }


    @Override
    public void onBundleLoaded( I18NBundle bundle)
    {
        // Bundle keys "resume", "music" and "sounds" fill the three labels that were created
        // without text.
        resumeLabel.setText( bundle.get("resume"));
        musicLabel.setText(  bundle.get("music"));
        soundsLabel.setText( bundle.get("sounds"));
    }


    @Override
    public void onTrackChanged( String name)
    {
        trackLabel.setText( name);
    }


    @Override
    public void onScoreChanged( int recordP1,
                                int recordP1Player,
                                ScoreBoard latestRecord,
                                int accumulatedCoinsP1,
                                int accumulatedCoinsP1Player,
                                int diamondsBonus,
                                int diamondsPlayer,
                                int accumulatedScoreP1,
                                int accumulatedScoreP1Player,
                                int accumulatedTimeP1,
                                int accumulatedTimeP1Player,
                                int unlockedP1,
                                int unlockedP1Player,
                                int extraP1)
    {
    }


    @Override
    public void onUnlocked( int reach,
                            int item,
                            int text)
    {
    }


    @Override
    public void onCoinsAdded( int backgroundP1, int textP1)
    {

    }

    @Override
    public void onScoreAdded(int backgroundP1, int textP1) {

    }


    @Override
    public void onRecordUpdated( VirtualIapReward background,
                                 int reach,
                                 int item,
                                 int text)
    {
        
    }


    @Override
    public void onRecordAdded( VirtualIapReward background,
                               int reach,
                               int item,
                               int text)
    {
    }


    @Override
    public void onStarsChanged( int stars)
    {
    }


    @Override
    public void onResultShown( int stage,
                               int collected,
                               int total,
                               int stars)
    {
    }


    @Override
    public void onLevelSelected( int level)
    {
    }


    /**
     * Only visit is used; true shows the no-ads button and false removes it.
     */
    @Override
    public void onResultPrepared( int level,
                                  int stars,
                                  int diamonds,
                                  int new_record,
                                  int added_diamonds,
                                  boolean visit)
    {
        onSoundToggled( visit);
    }
    

    @Override
    public void onSoundToggled( boolean enabled)
    {
        // Repeated true calls keep the existing button. A false call followed by a true call
        // builds a new one.
        if( enabled)
        {
            if( noAdsButton == null)
            {
                Skin skin = game.assets.skin;
                noAdsButton = new RoundImageButton( skin, "noAds");
                // Gets the same listener ids as the other menu buttons: 29 with the darken
                // listener, plus its own action listener 14.
                noAdsButton.addListener( game.getListener( 29));
                noAdsButton.addListener( game.getListener( 14));
                noAdsButton.setColor(Colors.get( "AZURE"));
                noAdsCell.setActor( noAdsButton);
            }
        }
        else
        {
            if( noAdsButton != null)
            {
                // The cell is emptied before the reference is dropped, so the null check above
                // stays in step with what the table shows.
                noAdsCell.setActor( null);
                noAdsButton = null;
            }
        }
    }


    /**
     * Starts transition (9, 1) when the start button changes, the same call PauseScreen makes when
     * the back key is pressed.
     */
    private static final class StartListener extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
    {
        StageManager events;

        StartListener( final StageManager events)
        {
            this.events = events;
        }

        @Override
        public void changed( ChangeEvent event,
                             com.badlogic.gdx.scenes.scene2d.Actor actor)
        {
            events.startTransition( 9, 1);
        }
    }


    /**
     * Handles the restart button: it reports event 21 with the current level to the ad reward
     * controller, then starts transition (7, 2).
     */
    static final class RestartListener extends com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
    {
        GameContext game;
        StageManager events;
        AdRewardController handler;

        RestartListener( final GameContext game)
        {
            this.game = game;
            events = game.stageManager;
            handler = game.adRewardController;
        }


        @Override
        public void changed( ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor)
        {
            LevelData level = game.level;
            // With no level loaded the ad reward event is skipped, but the restart transition
            // still starts.
            if( level != null)
            {
                handler.onEvent( 21, level);
            }

            // The menu transition listener is set first, so it is in place when startTransition
            // runs.
            events.transitionListener = new StageManager.MenuTransitionListener();
            events.startTransition( 7, 2);
        }
    }
}
