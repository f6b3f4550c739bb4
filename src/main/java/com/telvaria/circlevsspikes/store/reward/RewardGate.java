/*
 * Coordinates rewarded actions. A click listener hands a pending Reward to begin, which stores it,
 * syncs the playback speed and asks the subclass to refresh. When the reward later runs, it grants
 * crystals or slow motions through the score board, logs a counter and clears the gate's pending
 * task. Sound toggles and prepared results call onActivate or onDeactivate depending on isReady,
 * and setActive passes the active flag on to registered listeners.
 */
package com.telvaria.circlevsspikes.store.reward;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.store.PurchaseRewards;
import com.telvaria.circlevsspikes.timesync.TimeSource;

public abstract class RewardGate
  implements Disposable, TimeSource.StatusListener, ScoreBoard.ScoreBoardObserver {

  public interface ActiveStateListener {
    void onActiveChanged(boolean active);
  }

  private static final class CrystalReward
    extends RewardGate.Reward {

    private final ScoreBoard model;
    private final int amount;
    private final PurchaseRewards store;

    CrystalReward(RewardGate gate, ScoreBoard model, int stars,
        PurchaseRewards listener) {

      super(gate);
      this.model = model;
      this.amount = stars;
      this.store = listener;
    }

    @Override
    public final void grant() {
      // Adds the amount to the score and logs it under "crystals" with step 0 and the rewind flag
      // set.
      model.addScore(amount);
      store.addCounterFlag("crystals", 0, amount, true);
    }
  }
  private static final class SlowMotionReward extends RewardGate.Reward
  {
    private final ScoreBoard model;
    private final int amount;
    private final PurchaseRewards store;
    
    SlowMotionReward(RewardGate gate, ScoreBoard model,
        int stars, PurchaseRewards store) {

      super(gate);
      this.model = model;
      this.amount = stars;
      this.store = store;
    }

    @Override
    public final void grant() {
      // Same as the crystal reward, but credited as coins and logged under "slow_motions".
      model.addCoins(amount);
      store.addCounterFlag("slow_motions", 0, amount, true);
    }
  }

  public static abstract class Reward
    implements Runnable {
    private RewardGate gate;
    
    public Reward(RewardGate gate) {
      this.gate = gate;
    }
    
    /**
     * Grants first, then clears the gate's pending task whatever it holds, so begin can accept a
     * new one.
     */
    @Override
    public final void run() {
      grant();
      gate.task = null;
    }
    
    protected abstract void grant();
  }
  
  public static final class RewardClickListener
    extends ChangeListener {
    private final RewardGate gate;
    private final Reward reward;
    
    public RewardClickListener(RewardGate gate, Reward reward) {
      this.gate = gate;
      this.reward = reward;
    }
    
    public RewardClickListener(GameContext modals, int fileType) {
      gate = modals.rewardGate;
      ScoreBoard model = modals.scoreBoard;
      PurchaseRewards store = modals.purchaseRewards;
      // Types 0 and 1 give 50 and 75 crystals, and types 2 and 3 give 1 and 3 slow motions. Any
      // other type throws here at construction rather than on click.
      switch (fileType) {
      case 0: 
        reward = new CrystalReward(gate, model, 50, store);
        break;
      case 1: 
        reward = new CrystalReward(gate, model, 75, store);
        break;
      case 2: 
        reward = new SlowMotionReward(gate, model, 1, store);
        break;
      case 3: 
        reward = new SlowMotionReward(gate, model, 3, store);
        break;
      default: 
        throw new IllegalStateException(
            "Illegal rewardType");
      }
    }
    
    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
      gate.begin(reward);
    }
  }
  

  /**
   * May be null, in which case the speed falls back to 1.
   */
  public GameSettings player;

  public boolean active;
  protected Reward task;
  /**
   * Starts at 1, so applySpeed is only called once a computed value differs.
   */
  private float speed = 1.0F;

  public final Array<ActiveStateListener> listeners = new Array<>(2);

  public abstract void onActivate();

  public abstract void onDeactivate();

  public abstract void execute(Runnable task);

  public abstract boolean isReady();

  public abstract void refresh();

  public abstract void pause();

  public abstract void resume();

  public abstract void reset();

  /** Same as {@link #stop}: sets up the rewarded video. */
  public final void init() {
    stop();
  }

  public abstract void stop();

  public abstract void applySpeed(float speed);

  public final void runWhenReady(Runnable task)
  {
    // When not ready the task is dropped, not queued.
    if (!isReady()) {
      return;
    }
    updateSpeed();
    execute(task);
  }
  
  public final void begin(Reward task) {
    // Stored before refresh runs, so refresh already finds it pending.
    this.task = task;
    updateSpeed();
    refresh();
  }
  
  private void updateSpeed() {
    // Uses the louder of music and effects volume, floored at 0.2: volumes 0.1 and 0.05 give 0.2,
    // while 0.7 and 0.4 give 0.7.
    float s = player == null ? 1.0F : Math.max(0.2F, Math.max(player.musicVolume, player.effectsVolume));
    
    // Compared with libGDX's float tolerance, so tiny volume changes do not re-apply the speed.
    if (!MathUtils.isEqual(speed, s)) {
      speed = s;
      applySpeed(s);
    }
  }
  
  protected final void setActive(boolean active) {
    this.active = active;
    // Listeners are notified in registration order, each with the new value, even when it did not
    // change.
    for (ActiveStateListener listener : listeners)
      listener.onActiveChanged(active);
  }
  
  @Override
  public final void onStatus(int status)
  {
    // Only this status code triggers reset; every other value is ignored.
    if (status == 1228) {
      reset();
    }
  }
  
  @Override
  public final void onScoreChanged(int score, int reward,
      ScoreBoard model, int levelId, int levelPack,
      int rewardCount, int newLevel, int newPack, int newReward,
      int rewardId, int focusId, int mode, int type,
      int slot) {
  }

  @Override
  public final void onCoinsAdded(int coinsBonus, int slotMode) {
  }

  @Override
  public final void onLevelSelected(int gemsBonus) {
  }

  @Override
  public final void onStarsChanged(int starsBonus) {
  }

  @Override
  public final void onScoreAdded(int scoreBonus, int jointScore) {
  }

  @Override
  public final void onSoundToggled(boolean soundOn) {
    // Activates only when sound is on and the gate is not yet ready, and deactivates only when
    // sound is off and it is ready; matching states do nothing.
    if (soundOn) {
      if (!isReady()) {
        onActivate();
      }
    }
    else if (isReady()) {
      onDeactivate();
    }
  }

  @Override
  public final void onRecordAdded(VirtualIapReward item,
      int packIndex, int focusId, int reward)
  {
  }

  @Override
  public final void onRecordUpdated(VirtualIapReward item,
      int packIndex, int focusId, int reward)
  {
  }
  
  @Override
  public final void onResultPrepared(int score, int coins, int gemsBonus, int starsBonus,
      int firstScore, boolean primaryScore) {
    // The last flag of a prepared result is treated as the sound toggle.
    onSoundToggled(primaryScore);
  }
  
  @Override
  public final void onResultShown(int levelId, int packIndex,
      int focusId, int reward) {
  }

  @Override
  public final void onUnlocked(int firstScore,
      int primaryScore, int coins) {
  }
}
