/*
 * Runs a germ-clearing game on the Rokon engine: it loads textures and saved progress, moves the
 * player through a chain of menus, and in play spawns bots where the player drags, fights them
 * against an Infection and decides win or loss. onLoad must run before onLoadComplete, because the
 * menus and backgrounds built there read the textures, overlays and sound manager that onLoad
 * creates. The single _state field records which screen is showing, and drawing, the game loop,
 * key presses and touches all branch on it. Each frame, onGameLoop measures the elapsed
 * milliseconds, and unit updates, damage, the win timer and the survival countdown are all scaled
 * by that figure. The inner Menu classes change _state and call back into LoadLevel, restartLevel
 * and the shared overlays.
 */
package lamp.lime.sand.germWeaselDemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.telrora.Rokon.Backgrounds.FixedBackground;
import com.telrora.Rokon.Debug;
import com.telrora.Rokon.Menu.Menu;
import com.telrora.Rokon.Menu.MenuObject;
import com.telrora.Rokon.Menu.Objects.MenuButton;
import com.telrora.Rokon.Menu.Objects.MenuImage;
import com.telrora.Rokon.Menu.Objects.MenuToggle;
import com.telrora.Rokon.Menu.Transitions.MenuFade;
import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.RokonActivity;
import com.telrora.Rokon.Sprite;
import com.telrora.Rokon.Texture;
import com.telrora.Rokon.TextureAtlas;
import com.telrora.Rokon.TextureManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class MainThing extends RokonActivity {
	
	/**
	 * Reused map of event parameters; every sender clears it before putting its own values, so
	 * keys from an earlier event are not sent again.
	 */
	HashMap<String,String> logMap = new HashMap<String,String>();
	
	public Random rand = new Random();
	
	/**
	 * Values held in _state; the draw, loop, key and touch handlers branch on them, and the menus
	 * set them when shown or left.
	 */
	private static final int STATE_MENU_MAIN = 0;
	private static final int STATE_MENU_LEVELS = 1;
	private static final int STATE_MENU_LEVELSINFO = 2;	
	private static final int STATE_INGAME = 3;
	private static final int STATE_DEFEATED = 4;
	private static final int STATE_MENU_SHOP_BUY = 7;
	private static final int STATE_MENU_HIGHSCORES = 8;
	private static final int STATE_MENU_REINFECT = 9;
	
	// 1000 is where level id becomes survival mode...
	private static final int SURVIVAL_MAX = 120000;
	
	/**
	 * The background used during play; the menus use the FixedBackground fields below instead.
	 */
	private FixedColorBackground background;
	private FixedBackground backgroundLevels;
	private FixedBackground backgroundDefeat;
	
	private FixedBackground menuBackground;
	public Texture menuBackgroundTex;
	
	private Texture bg;
	private Texture bgLevels;	
	
	public Texture bgDefeat;
	
	public Texture blobRedTex;
	public Texture blobBlackTex;
	public Texture blobBlueTex;
	public Texture blobYellowTex;
	
	public Texture blobTex;
	public Texture blobVertOnlyTex;
	public Texture blobHorizOnlyTex;
	public Texture roboTex;
	public Texture blobPigTex;
	public Texture blobBirdTex;
	public Texture particleBlob;
	public Texture explosionTexture;
	public Texture particleShrapnel;
	
	public Texture gameInfoPanel;
	
	public Texture roboPointerTex;
	
	public Texture _survivalMode;
	public Texture _newGame;
	public Texture _exit;
	public Texture _buyGame;
	public Texture _soundOn;
	public Texture _soundOff;
	
	public Texture uBot;
	public Texture uBotSelected;
			
	public Texture uSpeed;
	public Texture uSpeedSelected;
	
	public Texture uHealth;
	public Texture uHealthSelected;
	
	public Texture uAttack;
	public Texture uAttackSelected;
	
	public Texture btnHelp;
	public Texture btnHelpS;
	
	public Texture btnBuy;
	public Texture btnBuyS;
	
	public Texture selectLevelText;
	
	public Texture victoryTexture;
	
	public Texture _unitsDialog;
	
	public Texture _level;
	public Texture _levelSelected;
	
	public Texture congrats;
	public Texture reinfect;
	
	public Texture _tryAgain;
	public Texture _tryAgainSelected;
	
	public Texture _backToLevels;
	public Texture _backToLevelsSelected;
	public Texture _newGameClicked;
	public Texture _buyGameClicked;
	public Texture _exitClicked;
	public Texture _survivalModeClicked;
	
	public Texture _btnShop;
	public Texture _btnAttack;
	public Texture _btnAttackTouched;
	public Texture _btnBack;
	public Texture _btnBackTouched;
	
	
	/**
	 * The game starts on the main menu, which onLoadComplete shows through checkDisplayState.
	 */
	int _state = STATE_MENU_MAIN;
	
	Bitmap _dialogSliceBitmap;
	TextOverlay _dialogSlice;
	
	Bitmap _statsBlank;
	TextOverlay _statsPanel;
	TextOverlay _timerPanel;
	TextOverlay _botsPanel;
	
	Bitmap _scoreBlank;
	TextOverlay _scorePanel;
	TextOverlay _missionInformation;
	
	private Sprite _statsSprite;
	private Sprite _timerSprite; 
	private Sprite _botsSprite;
	private Sprite _scoreSprite;
	private Sprite infoPanel;
	
	private int _x =0;
	/**
	 * One-element arrays passed to the overlays' setBody; the single entry is rewritten before
	 * each call.
	 */
	String[] _timeText = new String[1]; 
	String[] _clearText = new String[1];
	String[] _botsText = new String[1];
	
	/**
	 * _currentElapsed is the number of milliseconds since the previous game-loop frame, and
	 * _lastCall is the time of that frame; every timer and all damage scale by _currentElapsed.
	 */
	private long _currentElapsed = 0;
	private long _lastCall = 500;
	
	TextureAtlas atlas;	
	TextureAtlas atlasMenuMain;
	TextureAtlas atlasMenuLevels;
	TextureAtlas atlasDefeat;
	TextureAtlas atlasUnitsDialog;
	TextureAtlas atlasCongrats;
	
	/**
	 * Survival countdown in milliseconds: LoadLevel sets it to SURVIVAL_MAX, 120000, and
	 * onGameLoop subtracts each frame's elapsed time, which gives two minutes before the loss.
	 */
	private long _survivalTimer;
	/**
	 * Milliseconds the infection has stayed below the spread thresholds; CheckWinCondition resets
	 * it to zero whenever the germs are spreading.
	 */
	long _winTimer;
	/**
	 * Milliseconds since the win, counted in onGameLoop to decide when to leave the victory
	 * screen.
	 */
	long _winDisplayTime = 0;
	
	private long _levelStartTime;
	private long _levelWinTime;
	
	private int _currentLevelId = 1;
	
	public SoundManager soundManager;
	
	public Infection _infection;	
	public CompletedLevels _levels;	
	public UnitUpgrades upgrades;	
	public Highscores scores;
	
	int _unitsSelectedCount = 0;	
	
	boolean touchDown = false;	
	boolean _playerHasWon;
	
	Germ touchGerm = null;	
	BotPointer pointer;
	
	/**
	 * Timestamps behind two cooldowns in onTouchDown: 450 ms between bot placements and 500 ms
	 * between "no" sounds.
	 */
	long lastBotSpawn = 0;
	long lastNoSoundPlayTime = 0;
	
	/**
	 * Bot slots: a null entry is free. LoadLevel replaces the array, so its length is the number
	 * of bots the level allows.
	 */
	public Bot[] bots = new Bot[3];
	
	/**
	 * _availableBots counts the free slots shown on the HUD. _botsUsed counts every bot placed
	 * this level, and each one costs 25 points from the score.
	 */
	int _availableBots;
	private int _botsUsed;
	
	MenuHighscore menuHighscores;
	MenuLevels menuLevels;
	MenuMain menuMain;
	MenuDefeat menuDefeat;
	MenuReinfect menuReinfect;
	MenuMission menuMission;
	MenuShopBuy menuShopBuy;
	
	/**
	 * Sound is released on pause and on stop, and rebuilt from the saved playSounds preference in
	 * onResume, which follows onRestart too.
	 */
	public void onPause() {
		super.onPause();
		rokon.freeze();
		
		if (soundManager != null) {
			soundManager.destroy();
			soundManager = null;
		}
	}
	
	/**
	 * Resetting _lastCall keeps the time spent away from counting as one huge frame. Setting
	 * lastPCT to -1 and updateBots to true forces the HUD text to be redrawn on the next
	 * onBeforeDraw.
	 */
	public void onRestart() {
		super.onRestart();
		
		_lastCall = Rokon.getTime();
		
		rokon.unpause();
		rokon.unfreeze();
		
		lastPCT = -1;
		updateBots = true;
	}
	
	@Override
	protected void onStop()
	{	
		super.onStop();
		// Ends the analytics session that onCreate starts.
		FlurryAgent.onEndSession(this);
		
		if (soundManager != null) {
			soundManager.destroy();
			soundManager = null;
		}
	}
		
	
	/**
	 * Called once, from the end of onLoadComplete, so the main menu is the first screen after
	 * loading.
	 */
	private void checkDisplayState() {		
		rokon.showMenu(menuMain);		
	}
	
	/**
	 * Called every frame in play before the infection updates. Heavy spread ends the level as a
	 * loss, and a cleared board must stay clear long enough to count as a win.
	 */
	private void CheckWinCondition() {
		if (_infection.spawned >= 2 && _infection.getPecentage() >= 2) {			
						
			// Loss comes when every germ the level allows has spawned or when coverage passes 99%.
			// For example, with 40% coverage and spawning still possible, only the win timer is
			// reset.
			if (_infection.spawned == _infection.maxGerms || _infection.getPecentage() > 99) {
				doPlayerLose();
			}
			else { // germs are still spreading, reset win timer...
				_winTimer = 0;				 
			}					
		}
		
		else {
			// This branch is reached when fewer than two germs have spawned or coverage is under
			// 2%. In survival it stops new spawns instead of starting a win.
			if (_infection.isSurvivalMode) {
				// dont let em spawn...
				_infection.blockSpawn();
			}
			else {
								
				// Frame deltas add up while the board stays clear. At 50 ms per frame, 100
				// unbroken frames reach 5000.
				_winTimer +=_currentElapsed;
				
				// if the infection stays cleared for 5 seconds, player wins...
				if (_winTimer >= 5000) {
					if (!_infection.isSurvivalMode) {
						doPlayerWin();
					}
					else {
						_infection.blockSpawn();
					}					
				}
			}
		}		
	}
	
	/**
	 * Clears the scene first, then routes the player: survival records a highscore and opens the
	 * highscore menu, while a campaign level opens the defeat menu.
	 */
	private void doPlayerLose() {
				
		clearUnitsFromScreen();
		if (_infection.isSurvivalMode) {
			// Score is the infection score minus 25 per bot used. For example, 500 points with 4
			// bots gives 400, saved with a short date-time stamp.
			scores.setScore(_infection.score - (_botsUsed * 25), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()), getApplicationContext());
			
			menuHighscores.setScores();
			
			rokon.showMenu(menuHighscores);
			_state = STATE_MENU_HIGHSCORES;
		}
		
		else {						
			rokon.showMenu(menuDefeat);
			_state = STATE_DEFEATED;			
		}
	}
	
	/**
	 * Adds the score and victory sprites on layer 2 with the HUD, then records the play time,
	 * funds, score and completion for the level. It calls setVisibleLevels so the level map can
	 * detect reinfection when it is next shown.
	 */
	private void doPlayerWin() {		
		_levelWinTime = Rokon.getTime();
		
		if (!_playerHasWon) {
			_scorePanel.setTexts(String.valueOf(_infection.score - (_botsUsed * 25)), "", true);
			rokon.addSprite(_scoreSprite,2);
			rokon.addSprite(new Sprite(90, 120, victoryTexture), 2);
			
			FlurryAgent.onEvent("level won", null);
		}
		
		// Adds this level's duration in milliseconds to the running total kept in CompletedLevels.
		_levels.totalWinTime += (_levelWinTime - _levelStartTime);
				
		_levels.addFunds(_currentLevelId);		
		_levels.saveScore(_currentLevelId, _infection.score - (_botsUsed * 25));		
		_levels.markCompleted(_currentLevelId, getApplicationContext());		
		menuLevels.setVisibleLevels();		
		_playerHasWon = true;		
	}
	
	/**
	 * Kills every bot, cleans up the infection, and then clears the whole scene. Because of that
	 * last step, LoadLevel has to re-add the HUD sprites afterwards.
	 */
	private void clearUnitsFromScreen() {
		
		for (_x = 0; _x < bots.length; _x++) {
			if (bots[_x] != null) {				
				bots[_x].kill();
			}
		}
		
		if (_infection != null)
			_infection.clean();
		
		rokon.clearScene(true);
	}	
	
	double xd;
	double yd;
	
	/**
	 * Measures the distance from the pointer's position, storing the working values in xd and yd.
	 * For example, (100,100) against a pointer at (88,105) gives xd 12 and yd -5, so the distance
	 * is 13.
	 */
	private double distanceBetween(int x, int y) {
		xd = x - pointer.getX();
		yd = y - pointer.getY();
		
		return Math.sqrt(xd * xd + yd * yd);
	}
	
	/**
	 * The order matters: the scene is cleared before the HUD is re-added, and _infection must
	 * exist before setInitialUnitPositions calls its setup. The timers are reset last, so the
	 * first frame's elapsed time is measured from here.
	 */
	private void LoadLevel() {
		
		// remove menu, we're starting game..
		rokon.removeMenu();
		
		// clear any previous units from screen...
		clearUnitsFromScreen();
				
		// load the main sprites for rendering...
		LoadSprites();			
		
		// load background...
		rokon.setBackground(background);	
		
		// Survival always uses 3 bots and a fresh UnitUpgrades, so purchased upgrades do not
		// apply. The main menu's New Game button loads the saved upgrades again.
		if (_currentLevelId == Level.SURVIVAL_LEVEL) {
			 bots = new Bot[3];
			 upgrades = new UnitUpgrades();
			 _survivalTimer = SURVIVAL_MAX;
		}
		else {			
			// Campaign slots are 3 plus the bought bonus; a botBonus of 2 gives 5 bots.
			bots = new Bot[3 + upgrades.botBonus];
		}
		
		// The infection is built from the level data stored for this id.
		_infection = new Infection(this, _levels.get(_currentLevelId));
							
		setInitialUnitPositions();
								
		//	reset timer...
		_winDisplayTime = 0;
		
		_state = STATE_INGAME;
		
		_levelStartTime = Rokon.time;
		_levelWinTime = 0;
		_botsUsed = 0;
		lastBotSpawn = 0;
		
		_winTimer = 0;		
				
		// Every slot starts free, so the HUD shows the full bot count.
		_availableBots = bots.length;
		
		_playerHasWon = false;
		
		updateBots = true;
		
		// Both fields get the same time, so the first onGameLoop frame's elapsed time starts near
		// zero.
		_currentElapsed = Rokon.time;
		_lastCall = _currentElapsed;
	}
	
	/**
	 * Packs each menu's images into its own 512x512 atlas at fixed pixel offsets and then uploads
	 * them all. The Texture fields keep the references that the menus built in onLoadComplete use.
	 */
	private void LoadMenuTextures() {
		
		atlasMenuMain = new TextureAtlas(512, 512);
		atlasMenuLevels = new TextureAtlas(512, 512);
		atlasDefeat = new TextureAtlas(512, 512);
		atlasUnitsDialog = new TextureAtlas(512,512);
		
		atlasCongrats = new TextureAtlas(512,512);
		
		atlasCongrats.insert((congrats = new Texture("menu/congrats.png" )),0,0);
		atlasCongrats.insert((reinfect = new Texture("misc/reinfect.png" )),0,300);
		
		atlasMenuMain.insert((menuBackgroundTex = new Texture("menu/menuBackground.png" )),0,0);
		
		atlasMenuMain.insert((_newGame = new Texture("menu/newgamebutton.png" )),0, 320);
		atlasMenuMain.insert((_newGameClicked = new Texture("menu/newgamebuttonS.png" )),128, 320);
		
		atlasMenuMain.insert((_buyGame = new Texture("menu/buygame.png" )),256,320);
		atlasMenuMain.insert((_buyGameClicked = new Texture("menu/buygameS.png" )),384,320);
		
		atlasMenuMain.insert((_exit = new Texture("menu/exitbutton.png" )),0,384);
		atlasMenuMain.insert((_exitClicked = new Texture("menu/exitbuttonS.png" )),128,384);
		
		atlasMenuMain.insert((_soundOn = new Texture("menu/soundon.png" )),256,384);
		atlasMenuMain.insert((_soundOff = new Texture("menu/soundoff.png" )),320,384);
		
		atlasMenuMain.insert((_survivalMode = new Texture("menu/survival.png" )),0,448);
		atlasMenuMain.insert((_survivalModeClicked = new Texture("menu/survivalbuttonS.png" )),128,448);
		
		atlasMenuMain.insert((btnHelp = new Texture("menu/help.png" )),256,448);
		atlasMenuMain.insert((btnHelpS = new Texture("menu/helpS.png" )),384,448);
		
		atlasMenuLevels.insert((bgLevels = new Texture("menu/levels.png" )),0,0);
		
		atlasMenuLevels.insert((_level = new Texture("menu/level.png" )),0,320);
		atlasMenuLevels.insert((_levelSelected = new Texture("menu/levelselected.png" )),128,320);
		
		atlasMenuLevels.insert((_btnShop = new Texture("menu/shop.png" )),192,320);
		
		atlasMenuLevels.insert((selectLevelText = new Texture("menu/selectalevel.png" )),0,384);
		
		atlasDefeat.insert((bgDefeat = new Texture("menu/defeated.png" )),0,0);
		
		atlasDefeat.insert((_tryAgain = new Texture("menu/tryagainbutton.png" )),0,320);
		atlasDefeat.insert((_tryAgainSelected = new Texture("menu/tryagainbuttonS.png" )),128,320);
		
		atlasDefeat.insert((_backToLevels = new Texture("menu/backtolevels.png" )),256,320);
		atlasDefeat.insert((_backToLevelsSelected = new Texture("menu/backtolevelsS.png" )),384,320);
		
		
		atlasUnitsDialog.insert((_unitsDialog = new Texture("menu/unitdialog.png" )),0,0);
		
		atlasUnitsDialog.insert((uBot = new Texture("menu/ubot.png" )),0,310);
		atlasUnitsDialog.insert((uBotSelected = new Texture("menu/ubotS.png" )),64,310);
		
		atlasUnitsDialog.insert((uHealth = new Texture("menu/uhealth.png" )),128,310);
		atlasUnitsDialog.insert((uHealthSelected = new Texture("menu/uhealthS.png" )),192,310);
		
		atlasUnitsDialog.insert((uSpeed = new Texture("menu/uspeed.png" )),256,310);
		atlasUnitsDialog.insert((uSpeedSelected = new Texture("menu/uspeedS.png" )),320,310);
		
		atlasUnitsDialog.insert((uAttack = new Texture("menu/uattack.png" )),384,310);
		atlasUnitsDialog.insert((uAttackSelected = new Texture("menu/uattackS.png" )),448,310);
		
		atlasUnitsDialog.insert((btnBuy = new Texture("menu/buy.png" )),310,50);
		atlasUnitsDialog.insert((btnBuyS = new Texture("menu/buyS.png" )),256,374);
		
				
		// The shop's text overlay draws into atlasUnitsDialog, so it is created before that atlas
		// is loaded below.
		_dialogSlice = new TextOverlay(_dialogSliceBitmap,atlasUnitsDialog,0,374); 
		
		// The mission overlay has its own atlas, which also holds the start and back buttons used
		// by the mission and highscore menus.
		_missionInformation = TextOverlay.load("menu/mission.png", 512, 512);		
		
		_missionInformation.atlas.insert((_btnAttack = new Texture("menu/start.png" )),256,0);
		_missionInformation.atlas.insert((_btnAttackTouched = new Texture("menu/startS.png" )),384,0);
		
		_missionInformation.atlas.insert((_btnBack = new Texture("menu/back.png" )),256,64);
		_missionInformation.atlas.insert((_btnBackTouched = new Texture("menu/backS.png" )),384,64);
				
		TextureManager.load(atlasMenuLevels);		
		TextureManager.load(atlasMenuMain);		
		TextureManager.load(atlasDefeat);		
		TextureManager.load(atlasUnitsDialog);		
		TextureManager.load(atlasCongrats);	
		TextureManager.load(_missionInformation.atlas);		
	}
	
	/**
	 * Runs after clearUnitsFromScreen has cleared the scene. Removing each sprite first means that
	 * one still in the scene is not added a second time.
	 */
	private void LoadSprites() {		
		
		// re-add the HUD sprites on layer 2
		rokon.removeSprite(_botsSprite);
		rokon.addSprite(_botsSprite,2);
		
		rokon.removeSprite(_statsSprite);
		rokon.addSprite(_statsSprite,2);
		
		rokon.removeSprite(_timerSprite);
		rokon.addSprite(_timerSprite, 2);
		
		rokon.removeSprite(infoPanel);		
		rokon.addSprite(infoPanel, 2);
	}
	
	/**
	 * Loads the in-game atlas. The sprite textures sit in the column at x 480, and the three HUD
	 * overlays draw into it at x 464. The HUD sprites are placed in the strip from x 416 across
	 * the 480-pixel screen.
	 */
	private void LoadTextures() {
		
		atlas = new TextureAtlas(512, 512);
		
		blobRedTex = new Texture("sprites/blobred.png");
		blobBlackTex = new Texture("sprites/blobblack.png");
		blobBlueTex = new Texture("sprites/blobblue.png");
		blobYellowTex = new Texture("sprites/blobyellow.png");
		
		blobHorizOnlyTex = new Texture("sprites/blobsideonly.png");
		blobVertOnlyTex = new Texture("sprites/blobtoponly.png");		
		blobTex = new Texture("sprites/blob.png");
		
		roboTex = new Texture("sprites/robo.png");
		
		blobPigTex = new Texture("sprites/pig.png");
		blobBirdTex = new Texture("sprites/bird.png");	
		roboPointerTex = new Texture("sprites/pointer.png");
		
		particleBlob = new Texture("sprites/particleblob.png");
		
		
		atlas.insert((bg = new Texture("backgrounds/background.png" )),0,0);
		atlas.insert((victoryTexture = new Texture("misc/victory.png" )),0,320);
		atlas.insert((explosionTexture = new Texture("sprites/particle.png" )),256,320);
		atlas.insert((particleShrapnel = new Texture("sprites/particleshrapnel.png" )),320,320);
		
		atlas.insert((gameInfoPanel = new Texture("misc/infopanel.png" )),416,0);
		
		atlas.insert((blobRedTex),480,0);
		atlas.insert((blobBlackTex),480,32);
		atlas.insert((blobBlueTex),480,64);
		atlas.insert((blobYellowTex),480,96);
		
		atlas.insert((blobTex),480,128);
		atlas.insert((roboTex),480,162);
		atlas.insert((blobPigTex),480,194);
		atlas.insert((blobBirdTex),480,226);
		atlas.insert((roboPointerTex),480,258);
		
		atlas.insert((particleBlob),480,354);
		
		
		// The bots, stats and timer panels all start from the same blank bitmap; the score panel
		// has its own.
		_botsPanel = new TextOverlay(_statsBlank, atlas, 464, 368);
		_statsPanel = new TextOverlay(_statsBlank, atlas, 464, 416);
		_timerPanel = new TextOverlay(_statsBlank, atlas, 464, 464);
		_scorePanel = new TextOverlay(_scoreBlank, atlas, 0, 448);
		
		TextureManager.load(atlas);
		
		_botsSprite = new FastSprite(416,40,_botsPanel.texture);
		_statsSprite = new FastSprite(425,265,_statsPanel.texture);
		_timerSprite = new FastSprite(424,140,_timerPanel.texture);
		infoPanel = new FastSprite(416,0,gameInfoPanel);
		_scoreSprite = new FastSprite(190,195,_scorePanel.texture);
				
		_scorePanel.recycle();
	}
	
	
	/**
	 * The last drawn coverage and countdown values; a panel is redrawn only when its value
	 * changes.
	 */
	int pct;
	int lastPCT;
	
	double winSecs;
	double lastWinSec = 0;
	int _germType;
	
	/**
	 * Overlay text is refreshed here because the update calls need the GL context. Only the
	 * overlays on the current screen are updated.
	 */
	public void onBeforeDraw(GL10 gl) {
		
		switch(_state) {		
		
		case STATE_MENU_SHOP_BUY:	
			_dialogSlice.update(gl);			
			break;		
			
		case STATE_MENU_LEVELS:
			
			break;
			
		case STATE_MENU_HIGHSCORES:
		case STATE_MENU_LEVELSINFO:
			_missionInformation.update(gl);
		break;
		
		case STATE_INGAME:
		
			if (_infection != null && !_playerHasWon) {				
				pct = _infection.getPecentage();
				
				if (pct != lastPCT) {					
					// The colour follows coverage, but the text shows the cleared share. For
					// example, 60% coverage shows "40%" in yellow.
					if (pct < 45) {
						_statsPanel.setTextColour(Color.GREEN);
					}
					else if (pct < 75) {
						_statsPanel.setTextColour(Color.YELLOW);
					}
					else {
						_statsPanel.setTextColour(Color.RED);
					}
					
					_clearText[0] = (String.valueOf(100 - pct) + "%");
					_statsPanel.setBody(_clearText);
					
					lastPCT = pct;
				}
				
				if (updateBots) {
					_botsText[0] = String.valueOf(_availableBots);
					_botsPanel.setBody(_botsText);
					updateBots = false;
				}
				
				if (!_infection.isSurvivalMode) {
					
					if (_winTimer > 0) {
					
						// The subtraction happens before the division by 1000. For example, a win
						// timer of 1200 ms shows 3.8.
						winSecs = Math.ceil(5000 - _winTimer) / 1000;
						
						if (winSecs != lastWinSec) {
							_timeText[0] = String.valueOf(winSecs);
							_timerPanel.setBody(_timeText);
							
							lastWinSec = winSecs;
						}
					}
					else {
						winSecs = 0;
						
						if (winSecs != lastWinSec) {
							_timeText[0] = "";
							_timerPanel.setBody(_timeText);
							
							lastWinSec = winSecs;
						}
					}
				}
				else {					
					// Shows the survival time left in seconds; 87500 ms shows 87.5. The check
					// compares raw milliseconds, so the panel is redrawn whenever the timer moves.
					winSecs = Math.ceil(_survivalTimer) / 1000;
					
					if (_survivalTimer != lastWinSec) {
						_timeText[0] = String.valueOf(winSecs);
						_timerPanel.setBody(_timeText);
						
						lastWinSec = _survivalTimer;
					}					
				}				
				
				_statsPanel.update(gl);
				_timerPanel.update(gl);
				
				_botsPanel.update(gl);
			}
			else if (_playerHasWon) {
				_scorePanel.update(gl);
			}
			
			break;			
		}
	}

	/**
	 * Starts the analytics session and then the 480x320 engine with its loading image. An engine
	 * failure is only reported as an analytics error.
	 */
	public void onCreate() {
		
		try {
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		}
		catch (Exception ex) {
			
		}		
		
		try {
			createEngine("misc/loadingSmall.png", 480, 320, true);
		} catch (Exception ex) {
			FlurryAgent.onError("onCreate()", ex.getMessage(), "Critical");
		}

	}
	
	public void onResume() {
		super.onResume();
		
		Log.i("onResume", "called");
				
		rokon.unfreeze();
		rokon.unpause();
		
		// Until onLoad has run there is no sound to rebuild; onLoad builds it.
		if (soundManager == null && upgrades != null) {
			SharedPreferences pref = getSharedPreferences("lamp.lime.sand.germWeasel", MODE_PRIVATE);
			soundManager = new SoundManager(pref.getBoolean("playSounds", true), getApplicationContext());
		}
	}
	
	/**
	 * Only runs in play. Elapsed time comes from the engine clock against the previous frame's
	 * time.
	 */
	public void onGameLoop() {	
		
		if (_state == STATE_INGAME) {			
			
			_currentElapsed = Rokon.time - _lastCall;
			_lastCall = Rokon.time;
			
			if (!_playerHasWon) {			
				
				// Units update before the win check, and the infection updates after it, all with
				// the same frame delta.
				UpdateUnits();			

				CheckWinCondition();			
				_infection.update(_currentElapsed);			
				
				if (_currentLevelId == Level.SURVIVAL_LEVEL) {
					// The survival countdown runs alongside the infection, and reaching zero ends
					// the run through doPlayerLose.
					_survivalTimer -= _currentElapsed;
					if (_survivalTimer <= 0) {
						doPlayerLose();						
					}
				}
			}
						
			else {
				
				_winDisplayTime += _currentElapsed;
				
				// The victory screen stays for 4500 ms before the level map appears. The map's
				// onShow changes _state, which stops this branch from running.
				if (_winDisplayTime > 4500) {
					
					rokon.showMenu(menuLevels);
				}
			}
		}
	}
	
	/**
	 * Always returns true, so every key is taken here; only Back in a state not listed falls
	 * through to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				
			switch(_state) {
			case STATE_MENU_MAIN:
				finish();				
				break;
				
			case STATE_MENU_HIGHSCORES:
			case STATE_MENU_LEVELS:
				rokon.showMenu(menuMain);
				_state = STATE_MENU_MAIN;
				break;
				
			case STATE_MENU_REINFECT:
			case STATE_DEFEATED:		
			case STATE_MENU_SHOP_BUY:
			case STATE_MENU_LEVELSINFO:				
				rokon.showMenu(menuLevels);				
				break;
			
			case STATE_INGAME:				
				// Back from survival returns to the main menu. Back from a campaign level
				// refreshes the level map first.
				if (_infection.isSurvivalMode) {
					rokon.showMenu(menuMain);
					_state = STATE_MENU_MAIN;				
					
				}
				else {					
					menuLevels.setVisibleLevels();				
					rokon.showMenu(menuLevels);		
				}
				break;
				
			default:
				super.onKeyDown(keyCode, event);				
				break;
			}			
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The volume keys change the sound manager's volume.
			soundManager.volumeUp();
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			soundManager.volumeDown();
		}
		
		return true;
	}
	
	/**
	 * The bitmaps are decoded first because LoadTextures and LoadMenuTextures build overlays from
	 * them. An IOException skips the remaining decodes and is only reported.
	 */
	public void onLoad() {
		
		try {			
			
			_dialogSliceBitmap = BitmapFactory.decodeStream(Rokon.getRokon().getActivity().getAssets().open("menu/dialogslice.png"));
			_statsBlank = BitmapFactory.decodeStream(Rokon.getRokon().getActivity().getAssets().open("misc/statblank.png"));
			_scoreBlank = BitmapFactory.decodeStream(Rokon.getRokon().getActivity().getAssets().open("misc/victoryblank.png"));
			
		}
		catch (IOException ex) {
			FlurryAgent.onError("Failed to onLoad() bitmaps", ex.getMessage(), "IOException");
		}
		
		LoadTextures();
		LoadMenuTextures();

		SharedPreferences pref = getSharedPreferences("lamp.lime.sand.germWeasel", MODE_PRIVATE);
		
		// Sound starts on unless the saved playSounds flag says otherwise. onResume and the main
		// menu's sound toggle use the same preference file and key.
		soundManager = new SoundManager(pref.getBoolean("playSounds", true), getApplicationContext());		
		
		// Setting upgrades here also allows onResume to rebuild the sound manager.
		upgrades = UnitUpgrades.load(getApplicationContext());
		
		_levels = CompletedLevels.load(getApplicationContext());
		
		scores = new Highscores(getApplicationContext());
		
	}
	
	/**
	 * Needs onLoad's textures and overlays. The backgrounds are built before the menus because the
	 * menu constructors set them. MenuMain reads soundManager, so onLoad must already have created
	 * it.
	 */
	public void onLoadComplete() {		
		background = new FixedColorBackground(bg);
		backgroundLevels = new FixedBackground(bgLevels);
		backgroundDefeat = new FixedBackground(bgDefeat);
		
		menuBackground = new FixedBackground(menuBackgroundTex);

		menuMain = new MenuMain();
		menuLevels = new MenuLevels();
		menuDefeat = new MenuDefeat();
		menuMission = new MenuMission();
		menuShopBuy = new MenuShopBuy();
		menuHighscores = new MenuHighscore();
		menuReinfect = new MenuReinfect();

		
		// The RGB colour 255, 216, 0 is used for the text of the score, timer and bots panels.
		int c = Color.rgb(255, 216, 0);
		_scorePanel.setup(true, 20, 18, 0, 0);
		_scorePanel.setTitleSize(18);
		_scorePanel.setTextColour(c);
		
		_statsPanel.setup(true, 5, 30, 1, 20);
		_statsPanel.setTitleSize(22);
		
		_timerPanel.setup(false, 5, 25, 5, 20);
		_timerPanel.setTitleSize(24);
		_timerPanel.setTextColour(c);
				
		_botsPanel.setup(true, 5, 15, 10, 25);		
		_botsPanel.setTitleSize(24);
		_botsPanel.setTextColour(c);
		
		_botsPanel.recycle();		
		
		// The pointer is created at 600,600, outside the 480x320 screen, and hidden, so the touch
		// handlers find it non-null and only move and show it.
		pointer = new BotPointer(600, 600, this);
		pointer.hide();
		
		checkDisplayState();
		
	}
	
	/**
	 * The first touch event while no press is held is treated as a press. Later events steer the
	 * pointer's direction.
	 */
	public void onTouch(int x, int y, boolean hotspot) {
		super.onTouch(x, y, hotspot);
		
		if (_state == STATE_INGAME && pointer != null) {
		
			if (!touchDown) {
				onTouchDown(x, y, hotspot);
			}
			else {
				pointer.setDirection(x, y);
			}
		}		
	}
	
	@Override
	public void onTouchDown(int x, int y, boolean hotspot) {
		super.onTouchDown(x, y, hotspot);
		
		if (_state == STATE_INGAME && !_playerHasWon) {
						
			// A bot can be placed at most once every 450 ms and only while one is available.
			// Otherwise a "no" sound plays, at most once per 500 ms.
			if (Rokon.getTime() - lastBotSpawn > 450 && _availableBots > 0) {									
				
				if (pointer == null) {
					pointer = new BotPointer(x, y, this);
				}				
				else {
					pointer.show(x, y, this);
				}
				
				touchDown = true;
				
				lastBotSpawn = Rokon.getTime();
			}
			else {
				
				if (Rokon.getTime() - lastNoSoundPlayTime > 500 && soundManager != null) {
					soundManager.playSound(SoundManager.BOT_NO);
					
					lastNoSoundPlayTime = Rokon.getTime();
				}
			}
		}
	}
	
	@Override
	public void onTouchUp(int x, int y, boolean hotspot) {
		super.onTouchUp(x, y, hotspot);		
		
		touchGerm = null;
		
		// Only a press that opened the pointer can place a bot.
		if (_state == STATE_INGAME && pointer != null && touchDown) {
			
			if (_availableBots > 0) {				
			
				// Releasing within 16 px of the pointer cancels the placement, so the player has
				// to drag to choose a direction.
				if (distanceBetween(x,y) > 16) {
					// The bot goes into the first free slot, facing the pointer's direction.
					for (_x = 0; _x < bots.length; _x++) {
						if (bots[_x] == null) {
							bots[_x] = new Bot((int)pointer.getX(), (int)pointer.getY(), this, pointer.direction);
							_botsUsed++;
							_availableBots--;
							updateBots = true;
							
							if (_availableBots < 0) {
								_availableBots = 0;
							}							
							soundManager.playSound(SoundManager.BOT_SPAWN);
							break;
						}
					}
				}				
				
				pointer.hide();
				touchDown = false;
			}
		}		
	}
	
	/**
	 * Replays _currentLevelId, so "try again" after a survival run starts survival again.
	 */
	private void restartLevel() {
		rokon.removeMenu();
		
		rokon.setBackground(background);
		LoadLevel();
	}
	
	private void setInitialUnitPositions() {
		_infection.setup(_currentLevelId);				
	}
	
	/**
	 * The first pass frees dead bots' slots, moves the living ones and handles collisions. The
	 * second pass trades damage between attacking bots and their target germs.
	 */
	private void UpdateUnits() {		
		
		for (_x = 0; _x < bots.length; _x++) {
			
			if (bots[_x] != null) {		
				
				// a dead bot frees its slot
				if (bots[_x].state == Bot.DEAD) {
					bots[_x] = null;
					_availableBots++;
					updateBots = true;
				}
				else {				
					bots[_x].update(_currentElapsed);
									
					// Only moving bots that are flagged look up a germ on their grid cell;
					// finding none clears the flag so the lookup is not repeated every frame.
					if (bots[_x].needCollisionCheck && bots[_x].state == Bot.MOVING) {						
						Germ g = _infection.getGerm(bots[_x].gridPos);
						
						if (g != null) {
							bots[_x].setTarget(g.firstPosition);
						}
						else {
							bots[_x].needCollisionCheck = false;
						}
						
						// two bots on the same tile blow each other up
						for(int q = 0; q < bots.length; q++) {
							if (q != _x && bots[q] != null && bots[_x].gridPos == bots[q].gridPos 
									&& bots[q].state != Bot.DEAD) {
								
								bots[q].explode();
								bots[_x].explode();
								break;
							}
						}
					}
				}
			}
		}
		
		// now update damage... 
		
		for (_x = 0; _x < bots.length; _x++) {
			// Damage is exchanged only by attacking bots with a target; a target whose germ is
			// gone is dropped.
			if (bots[_x] != null && bots[_x].state == Bot.ATTACKING && bots[_x].targetPosition > -1) {
				
				if (_infection.getGerm(bots[_x].targetPosition) == null) {					
					bots[_x].clearTarget();
				}
				else {				
					// Damage in both directions scales with the frame length. For example, a germ
					// damage of 0.02 over a 50 ms frame costs the bot 1.
					bots[_x].takeDamage(_infection.getGerm(bots[_x].targetPosition).damage * _currentElapsed);
					// The type is read before damageGerm runs, so the effect applied afterwards is
					// that of the germ that was hit.
					_germType = _infection.getGerm(bots[_x].targetPosition).type;
					
					if (_infection.damageGerm(bots[_x].targetPosition, bots[_x].attackValue * _currentElapsed)) {
					
						// germ killed, apply its type's effect to the bot
						switch(_germType)
						{
							case Germ.YELLOW:
								bots[_x].setSlowdown();								
								soundManager.playSound(SoundManager.BOT_SLOW);
								break;
							case Germ.BLUE:
								bots[_x].setRandomDirection();
								soundManager.playSound(SoundManager.BOT_CONFUSE);
								break;
						}
						
						// The target is cleared after a kill, so the next frame does not look up
						// the dead germ.
						bots[_x].clearTarget();
					}
				}
			}
		}		
	}	

	/**
	 * Highscore screen reached from a survival loss; it shows the mission overlay filled by
	 * setScores.
	 */
	public class MenuHighscore extends Menu {
		
		MenuButton _again;
		MenuButton _back;		
		
		MenuImageStatic _Info;
		
		public MenuHighscore() {
			setBackground(background);
			
			addMenuObject(_again = new MenuButton(1, 290, 100, _tryAgain, _tryAgainSelected));
			addMenuObject(_back = new MenuButton(2, 290, 200, _btnBack, _btnBackTouched));
			addMenuObject(_Info = new MenuImageStatic(25, 25, _missionInformation.texture));			
		}		
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			if (mo != null) {
				// Id 1 replays the current level and id 2 returns to the main menu.
				if (mo.getId() == 1) {
					restartLevel();
				}
				
				if (mo.getId() == 2) {
					rokon.showMenu(menuMain);
					_state = STATE_MENU_MAIN;
				}
			}
		}
		
		/**
		 * Writes the saved scores into the shared mission overlay. onBeforeDraw refreshes that
		 * overlay while _state is STATE_MENU_HIGHSCORES.
		 */
		public void setScores() {
			
			_missionInformation.setTitle(true, 10, 40, "Highscores");					
			_missionInformation.setBody(10, 85, scores.getScoresList());
			_missionInformation.setBodySpacing(30);			
		}
	}	
	
	/**
	 * Level map: picking a level button opens its mission briefing, and the shop button opens the
	 * upgrade shop. It redirects to the reinfect screen when setVisibleLevels reported a
	 * reinfection.
	 */
	public class MenuLevels extends Menu {
		
		boolean reinfected;
		
		MenuButton _shop;
		MenuButton[] _buttons = new MenuButton[6];		
		MenuImageStatic _select;		
		MenuImage grats;
		
		boolean onScreen;
		
		public MenuLevels() {			
			setBackground(backgroundLevels);			
			
			addMenuObject(_select = new MenuImageStatic(90, 270, selectLevelText));
			
			addMenuObject(_shop = new MenuButton(0, 380, 260, _btnShop, _btnShop));
			
			// The button ids are the level ids stored in _currentLevelId.
			addMenuObject(_buttons[0] = new MenuButton(1, 116, 11, _level, _levelSelected));						
			// Positions come from getX and getY, shifted 16 px left and up. For level 8 that is
			// 237-16 and 79-16, giving 221,63.
			addMenuObject(_buttons[1] = new MenuButton(4, getX(4) - 16, getY(4) - 16, _level, _levelSelected));
			addMenuObject(_buttons[2] = new MenuButton(8, getX(8) - 16, getY(8) - 16, _level, _levelSelected));
			addMenuObject(_buttons[3] = new MenuButton(12, getX(12) - 16, getY(12) - 16, _level, _levelSelected));
			addMenuObject(_buttons[4] = new MenuButton(18, getX(18) - 16, getY(18) - 16, _level, _levelSelected));
			addMenuObject(_buttons[5] = new MenuButton(21, getX(21) - 16, getY(21) - 16, _level, _levelSelected));
						
			// A touch area with id 1001; it goes through the same id-above-zero branch as the
			// level buttons.
			addMenuObject(new MenuObject(1001, 5, 5, 32, 32));		
			
			select = true;
			shop = true;
		}
		
		/**
		 * Columns across the map for levels 2 to 25. Ids that are not listed, such as 1, get 320,
		 * and 6, 11, 16 and 21 keep 136.
		 */
		private int getX(int level) {
			int x = 136;
			
			switch(level) {
			case 2:
				x = 186;
				break;
			case 3: 
				x = 236;
				break;
			case 4: 
				x = 294;
				break;
			case 5: 
				x = 348;
				break;
			case 6:
			case 11:
			case 16:
			case 21:
				break;
			case 7:
			case 12:
			case 17:
			case 22:
				x = 190;
				break;
			case 8:
				x = 237;
				break;
			case 13:
				x = 238;
				break;
			case 18:
			case 23:
				x = 235;
				break;
			case 9:
				x = 296;
				break;
			case 14:
				x = 293;
				break;
			case 19:
			case 24:
				x = 286;
				break;
			case 15:
				x = 350;
				break;
			case 10:
			case 20:
			case 25:
				x = 348;
				break;
			default:
				x = 320;
				break;
			}
			
			return x;
		}
		
		/**
		 * The rows of five levels lie at y 79, 134, 192 and 244, with levels 2 to 5 near the top.
		 * Unlisted ids get 480, below the 320-pixel screen.
		 */
		private int getY(int level) {
			
			int y = 79;
			
			switch(level) {
						
			case 2:
				y = 29;
				break;
			case 3:
				y = 27;
				break;
			case 4:
				y = 26;
				break;
			case 5:
				y = 26;
				break;
				
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				y = 79;
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				y = 134;
				break;
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				y = 192;
				break;
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				y = 244;
				break;
			default:
				y = 480;
				break;
			}
			
			return y;
		}
		
		public void clear() {
		}
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			// onScreen is cleared when leaving, so a second touch-up before the map shows again
			// does nothing.
			if (mo != null && _state == STATE_MENU_LEVELS && onScreen) {				
								
				if (mo.getId() > 0) {
					_currentLevelId = mo.getId();
					menuMission.setLevelInfo();					
					rokon.showMenu(menuMission);
					_state = STATE_MENU_LEVELSINFO;
					
					onScreen = false;
				}
				else if (mo.getId() == 0) {
					_state = STATE_MENU_SHOP_BUY;
					rokon.showMenu(menuShopBuy);
					
					onScreen = false;
				}
			}
		}
		
		public void setVisibleLevels() {
			// A reinfected level shows the reinfect screen at the next showing of the map.
			if (_levels.updateLevels(getApplicationContext()))
				reinfected = true;
		}
		
		boolean shop;
		boolean select;
		
		@Override
		public void onShow() {
			super.onShow();
			
			if (reinfected == false) {
				for (int x = 0; x < _buttons.length; x++) {
					if (_buttons[x] != null) {					
										
						// Existing modifiers are removed first so that repeated showings do not
						// stack pulses.
						_buttons[x].getSprite().resetModifiers();
						_buttons[x].getSprite().addModifier(new PulsateModifier(3500, 0.8f, 1.15f));						
					}
				}
												
				onScreen = true;
				_state = STATE_MENU_LEVELS;
			}
			
			else {
				reinfected = false;
				rokon.showMenu(menuReinfect);
				_state = STATE_MENU_REINFECT;
			}			
		}
	}
	
	/**
	 * Set whenever _availableBots changes; onBeforeDraw then redraws the bots panel once and
	 * clears the flag.
	 */
	boolean updateBots = true;
	
	/**
	 * Defeat screen: fades in over 2000 ms and offers a retry or a return to the level map.
	 */
	public class MenuDefeat extends Menu {
		
		MenuButton levels;
		
		public MenuDefeat() {
			setBackground(backgroundDefeat);
			setStartTransition(new MenuFade(2000));
			
			addMenuObject(new MenuButton(1, 16, 233, _tryAgain, _tryAgainSelected));
			addMenuObject(levels = new MenuButton(2, 276, 233, _backToLevels, _backToLevelsSelected));
		}
		
		public void onMenuObjectTouchDown(MenuObject mo) {
			Debug.print("TOUCH DOWN");
		}
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			
			if (mo != null) {
				if (mo.getId() == 1) {	

					logMap.clear();
					logMap.put("retry", "true");
					FlurryAgent.onEvent("level lost", logMap);
					
					restartLevel();
				}
				else if (mo.getId() == 2) {				
					_state = STATE_MENU_LEVELS;
					rokon.showMenu(menuLevels);
				}
			}
		}
		
		/**
		 * Plays the defeat sound and adds the failed attempt's duration to the total play time.
		 * For survival it moves the back-to-levels button to x 600, off the screen.
		 */
		public void onShow() {
			super.onShow();
			
			soundManager.playSound(SoundManager.DEFEAT); 
			
			if (!_infection.isSurvivalMode) {
				_levels.totalWinTime += (Rokon.getTime() - _levelStartTime);
				levels.getSprite().setX(276);
			}			
			else {
				levels.getSprite().setX(600);
			}
			
			logMap.clear();
			logMap.put("levelId", String.valueOf(_currentLevelId));
			FlurryAgent.onEvent("level lost", logMap);
		}
	}
	
	/**
	 * Main menu: new game, buy, survival, help, exit and sound toggle. Each button's id selects
	 * its case in onMenuObjectTouchUp.
	 */
	public class MenuMain extends Menu {
		
		MenuButton newGame;
		MenuButton buyGame;
		MenuToggle soundOnOff;		
		MenuButton survival;
		MenuButton help;
		MenuButton exit;
		
		boolean added = false;
		
		public MenuMain() {
			setBackground(menuBackground);			
			addMenuObject(newGame = new MenuButton(1, 50, 110, _newGame, _newGameClicked));
			// Button 2 opens a market search for the game.
			buyGame = new MenuButton(2, 290, 110, _buyGame, _buyGameClicked);
			addMenuObject(survival = new MenuButton(4, 50, 175, _survivalMode, _survivalModeClicked));
			
			addMenuObject(help = new MenuButton(6, 290, 175, btnHelp, btnHelpS));		
			
			addMenuObject(exit = new MenuButton(3, 50, 240, _exit, _exitClicked));
			addMenuObject(soundOnOff = new MenuToggle(5, 350, 240, _soundOn, _soundOff));		
						
			// The toggle starts from the sound manager's current setting, which onLoad read from
			// the preferences.
			soundOnOff.setState(soundManager.playSounds);
			
			// The buy button is added only once a game has been started; added keeps the same
			// check in onShow from adding it twice.
			if (!added && CompletedLevels.gameStarted(getApplicationContext())) {
				addMenuObject(buyGame);						
				added = true;
			}
		}		
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			if (mo != null) {
			
				switch(mo.getId()) {
				case 1:					
					// Reloads saved progress and upgrades, so anything a survival run replaced is
					// restored before the map is shown.
					_levels = CompletedLevels.load(getApplicationContext());
					upgrades = UnitUpgrades.load(getApplicationContext());
					menuLevels.clear();
					menuLevels.setVisibleLevels();
					rokon.showMenu(menuLevels);
					break;
					
				case 2:
					
					FlurryAgent.onEvent("buy clicked");
					
					Intent h = new Intent(Intent.ACTION_VIEW);
					
					h.setData(Uri.parse("market://search?q=pname:lamp.lime.sand.germWeasel"));
					startActivity(h);					
					break;
					
				case 3:
					finish();
					break;
					
				case 4:					
					FlurryAgent.onEvent("survival mode started", null);
					
					// Survival uses the Level.SURVIVAL_LEVEL id, and LoadLevel and onGameLoop
					// change their behaviour for that id.
					_currentLevelId = Level.SURVIVAL_LEVEL;
					LoadLevel();
					break;
					
				case 5:
					SharedPreferences pref = getSharedPreferences("lamp.lime.sand.germWeasel", MODE_PRIVATE);
					SharedPreferences.Editor ed = pref.edit();
				
					// Same preference file and key that onLoad and onResume read.
					ed.putBoolean("playSounds", soundOnOff.getState());
					ed.commit();
					
					// The live sound manager follows the toggle at once, and the saved flag
					// applies when the manager is rebuilt.
					soundManager.playSounds = soundOnOff.getState();
					
					break;
					
				case 6:
					FlurryAgent.onEvent("help clicked");
					
					startActivity(new Intent(getApplicationContext(), ActivityHelp.class));
				
					break;
				}
			}
		}	
		
		@Override
		public void onShow() {
			super.onShow();
			
			if (!added && CompletedLevels.gameStarted(getApplicationContext())) {
				addMenuObject(buyGame);						
				added = true;
			}			
		}
	}
	
	/**
	 * Shown once after a reinfection. Any touch returns to the level map, and the shown flag makes
	 * only the first touch count.
	 */
	public class MenuReinfect extends Menu {
		public MenuReinfect() {
			setBackground(backgroundLevels);			
			addMenuObject(new MenuButton(1, 125, 75, reinfect));
		}
		
		boolean shown;
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			if (shown) {
				rokon.showMenu(menuLevels);
				_state = STATE_MENU_LEVELS;
				shown = false;
			}
			
		}	
		
		@Override
		public void onShow() {
			super.onShow();
			shown = true;
			_state = STATE_MENU_REINFECT;
		}
	}
	
	/**
	 * Mission briefing: shows the level's description, highscore and germ colours, with start and
	 * back buttons.
	 */
	public class MenuMission extends Menu {
		
		MenuButton _yes;
		MenuButton _no;	
		
		MenuImage red;
		MenuImage green;
		MenuImage blue;
		MenuImage yellow;
		MenuImage black;
		
		MenuImage _missionInfo;
		
		/**
		 * The colour icons are created but not added here; setLevelInfo adds or removes each one
		 * for the chosen level.
		 */
		public MenuMission() {
			setBackground(backgroundLevels);
			
			addMenuObject(_yes = new MenuButton(1, 290, 100, _btnAttack, _btnAttackTouched));
			addMenuObject(_no = new MenuButton(2, 290, 200, _btnBack, _btnBackTouched));
			
			red = new MenuImage(35, 220, blobRedTex);
			green = new MenuImage(85, 220, blobTex);
			blue = new MenuImage(135, 220, blobBlueTex);
			yellow = new MenuImage(185, 220, blobYellowTex);
			black = new MenuImage(235, 220, blobBlackTex);
			
			_missionInfo = new MenuImage(25, 25, _missionInformation.texture);			
		}		
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			if (mo != null) {
				if (mo.getId() == 1) {
					logMap.clear();					
					logMap.put("levelId", String.valueOf(_currentLevelId));
					FlurryAgent.onEvent("level started", logMap);
					
					LoadLevel();					
				}
				else if (mo.getId() == 2) {					
					rokon.showMenu(menuLevels);				
				}
			}
		}
		
		/**
		 * Fills the shared overlay with the level text, then rebuilds the icon set. The briefing
		 * image is removed first and added again last, so it ends up after the icons in the menu's
		 * object list.
		 */
		public void setLevelInfo() {
			Level l = _levels.get(_currentLevelId);
			
			_missionInformation.setTitle(true, 10, 30, "Mission: " + String.valueOf(l.id));					
			_missionInformation.setBody(10, 85, new String[] { l.getDescription(), l.getHighscore(), "Enemies:"});
			
			_missionInformation.setBodySpacing(48);
			
			removeMenuObject(_missionInfo);			
			
			// The level's germ mix picks the icons: ALL shows all five colours, GREEN only green.
			int t = l.getGermType();
						
			if (showRed(t)) {
				addMenuObject(red);
			}
			else {
				removeMenuObject(red);
			}
			
			if (showBlack(t)) {
				addMenuObject(black);
			}
			else {
				removeMenuObject(black);
			}
			
			
			if (showGreen(t)) {
				addMenuObject(green);
			}
			else {
				removeMenuObject(green);
			}
			
			
			if (showYellow(t)) {
				addMenuObject(yellow);
			}
			else {
				removeMenuObject(yellow);
			}
			
			
			if (showBlue(t)) {
				addMenuObject(blue);
			}
			else {
				removeMenuObject(blue);
			}
						
			addMenuObject(_missionInfo);
		}
		
		/**
		 * Each show method returns true for the germ-type constants listed in its switch. For
		 * example, GREEN_AND_RED shows the red and green icons.
		 */
		private boolean showRed(int levelType) {
			
			boolean ret = false;
			
			switch(levelType) {
				case Level.RED:
				case Level.ALL:
				case Level.GREEN_AND_RED:
				case Level.RED_AND_YELLOW:
				case Level.RED_AND_BLUE:
				case Level.GREEN_AND_RED_AND_BLACK:
				case Level.RED_AND_YELLOW_AND_BLACK:
				case Level.RED_AND_BLUE_AND_BLACK:
				case Level.GREEN_AND_RED_AND_YELLOW:
				case Level.GREEN_AND_RED_AND_BLUE:
				case Level.RED_AND_YELLOW_AND_BLUE:
					ret = true;
					break;
			}
			
			return ret;
		}
		
		private boolean showGreen(int levelType) {
			boolean ret = false;
			
			switch(levelType) {
			case Level.GREEN:
			case Level.ALL:
			case Level.GREEN_AND_RED:
			case Level.GREEN_AND_YELLOW:
			case Level.GREEN_AND_RED_AND_BLACK:
			case Level.GREEN_AND_YELLOW_AND_BLACK:
			case Level.GREEN_AND_RED_AND_YELLOW: 
			case Level.GREEN_AND_RED_AND_BLUE: 
			case Level.GREEN_AND_BLUE:
			case Level.GREEN_AND_YELLOW_AND_BLUE:
				ret = true;
				break;
			}
			
			return ret;
		}
		
		private boolean showYellow(int levelType) {
			boolean ret = false;
			
			switch(levelType) {
			case Level.YELLOW:
			case Level.ALL:
			case Level.GREEN_AND_YELLOW:
			case Level.RED_AND_YELLOW:
			case Level.YELLOW_AND_BLUE:
			case Level.GREEN_AND_YELLOW_AND_BLACK:
			case Level.RED_AND_YELLOW_AND_BLACK:
			case Level.YELLOW_AND_BLUE_AND_BLACK:
			case Level.GREEN_AND_RED_AND_YELLOW:
			case Level.GREEN_AND_YELLOW_AND_BLUE:
			case Level.RED_AND_YELLOW_AND_BLUE:
				ret = true;
				break;
			}
			
			return ret;
		}
		
		private boolean showBlue(int levelType) {
			boolean ret = false;
			
			switch(levelType) {
			case Level.BLUE:
			case Level.ALL:
			case Level.RED_AND_BLUE:
			case Level.YELLOW_AND_BLUE:
			case Level.RED_AND_BLUE_AND_BLACK:
			case Level.YELLOW_AND_BLUE_AND_BLACK:
			case Level.GREEN_AND_RED_AND_BLUE:
			case Level.GREEN_AND_BLUE:
			case Level.GREEN_AND_YELLOW_AND_BLUE:
			case Level.RED_AND_YELLOW_AND_BLUE:
				ret = true;
				break;
			}
			
			return ret;
		}
		
		private boolean showBlack(int levelType) {
			boolean ret = false;
			
			switch(levelType) {
			case Level.BLACK:
			case Level.ALL:
			case Level.GREEN_AND_RED_AND_BLACK:
			case Level.GREEN_AND_YELLOW_AND_BLACK:
			case Level.RED_AND_BLUE_AND_BLACK:
			case Level.YELLOW_AND_BLUE_AND_BLACK:
				ret = true;
				break;
			}
			
			return ret;
		}
		
		@Override
		public void onShow() {
			super.onShow();
		}
	}
	
	/**
	 * Upgrade shop: four toggles choose an upgrade, one at a time. Buy spends funds from
	 * CompletedLevels, and the dialog overlay shows the detail and remaining funds.
	 */
	public class MenuShopBuy extends Menu {		
		
		private MenuToggle healthToggle;
		private MenuToggle attackToggle;
		private MenuToggle speedToggle;
		private MenuToggle botToggle;
		
		public MenuShopBuy() {
			setBackground(backgroundLevels);			
			
			healthToggle = new MenuToggle(6, 80, 90, uHealthSelected, uHealth);
			addMenuObject(healthToggle);
			
			attackToggle = new MenuToggle(7, 195, 90, uAttackSelected, uAttack);
			addMenuObject(attackToggle);
			
			speedToggle = new MenuToggle(8, 80, 180, uSpeedSelected, uSpeed);
			addMenuObject(speedToggle);
			
			botToggle = new MenuToggle(9, 195, 180, uBotSelected, uBot);
			addMenuObject(botToggle);			
			
			addMenuObject(new MenuButton(1, 330, 75, btnBuy, btnBuyS));
			addMenuObject(new MenuButton(2, 330, 200, _btnBack, _btnBackTouched));
			addMenuObject(new MenuImageStatic(42, 257, _dialogSlice.texture));
			addMenuObject(new MenuImageStatic(22, 6, _unitsDialog));
			
			// The dialog overlay is set up once, here, 256 pixels wide.
			_dialogSlice.setup(true, 5, 20, 5, 45);
			_dialogSlice.setWidth(256);
		}
		
		public void onMenuObjectTouchUp(MenuObject mo) {
			String info = "";
			
			if (mo != null) {
				
				switch(mo.getId()) {
				// Checks in the order speed, armour, attack, bots, and only the first selected and
				// affordable upgrade is bought. For example, funds of 300 and a cost of 250 leave
				// 50 and raise that level by one.
				case 1:			
					boolean bought = false;
					
					if (speedToggle.getState() && upgrades.getLightSpeedUpgradeCost() <= _levels.funds) {
						_levels.funds-=upgrades.getLightSpeedUpgradeCost();						
						upgrades.lightSpeedLevel++;
						bought = true;
					}
					else if (healthToggle.getState() && upgrades.getLightArmourUpgradeCost() <= _levels.funds) {
						_levels.funds-=upgrades.getLightArmourUpgradeCost();						
						upgrades.lightArmourLevel++;
						bought = true;
					}
					else if (attackToggle.getState() && upgrades.getLightAttackUpgradeCost() <= _levels.funds) {
						_levels.funds-=upgrades.getLightAttackUpgradeCost();
						upgrades.lightAttackLevel++;
						bought = true;
					}					
					else if (botToggle.getState() && upgrades.getBotBonusUpgradeCost() <= _levels.funds) {
						_levels.funds -= upgrades.getBotBonusUpgradeCost();
						upgrades.botBonus++;
						bought = true;
					}					
					
					if (bought) {
						// Both records are saved together so that the spent funds and the new
						// level persist as a pair.
						upgrades.save(getApplicationContext());
						_levels.save(getApplicationContext());							
						
						soundManager.playSound(SoundManager.BUY);
						_dialogSlice.setTexts("", "Funds: $" + _levels.funds, true);
					}
					else {						
						soundManager.playSound(SoundManager.BOT_NO);
					}
					
					// All toggles are cleared after any buy attempt, whether it succeeded or not.
					healthToggle.setState(false);
					attackToggle.setState(false);
					botToggle.setState(false);
					speedToggle.setState(false);
					break;
					
				case 2:
					rokon.showMenu(menuLevels);				
					break;
					
				// Selecting a toggle shows its detail and clears the other three, so at most one
				// stays selected.
				case 6:
					if (healthToggle.getState()) {
						info = upgrades.getLightArmourUpgradeDetail();
						attackToggle.setState(false);
						botToggle.setState(false);
						speedToggle.setState(false);
					}
					break;
				case 7:
					if (attackToggle.getState()) {
						info = upgrades.getLightAttackUpgradeDetail();
						healthToggle.setState(false);
						speedToggle.setState(false);
						botToggle.setState(false);
					}
					break;
				case 8:
					if (speedToggle.getState()) {
						info = upgrades.getLightSpeedUpgradeDetail();
						attackToggle.setState(false);
						botToggle.setState(false);
						healthToggle.setState(false);
					}						
					break;
				case 9:
					if (botToggle.getState()) {
						info = upgrades.getBotBonusUpgradeDetail();
						attackToggle.setState(false);
						speedToggle.setState(false);
						healthToggle.setState(false);
					}						
					break;					
				}
			}
			
			// Runs after every touch, so the funds line is always current; info stays empty unless
			// a toggle was just selected.
			_dialogSlice.setTexts(info, "Funds: $" + _levels.funds, true);
		}
		
		@Override
		public void onShow() {
			super.onShow();
			// Each visit starts with no selection and only the funds shown.
			_dialogSlice.setTexts("", "Funds: $" + _levels.funds, true);
			
			healthToggle.setState(false);
			attackToggle.setState(false);
			speedToggle.setState(false);
			botToggle.setState(false);
		}
	}
}
