/*
 * Turns achievement and score-board events into abstract reward, counter and settings calls that a
 * subclass implements. An activated achievement becomes an addCrystals call, and shown results,
 * record updates and unlocks become addCounter calls under fixed group names. Score changes may
 * unlock items. Every observer override is final, so subclasses only supply the abstract
 * operations, and the log methods merely delegate.
 */
package com.telvaria.circlevsspikes.store;

import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.achievements.LocalAchievement;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;

public abstract class PurchaseRewards
  implements AchievementManager.AchievementObserver, ScoreBoard.ScoreBoardObserver
{
  @Override
  public final void onAchievementActivated(LocalAchievement achievement)
  {
    this.addCrystals(achievement.id);
  }
  
  public abstract void addCrystals(int crystals);
  
  /** Same as {@link #setCounter}. */
  public final void log(String group, int value)
  {
    setCounter(group, value);
  }

  /** Same as {@link #setCounter}. */
  public final void logEvent(String group, int value)
  {
    setCounter(group, value);
  }

  /** Same as {@link #setTimestamp}. */
  public final void logDuration(boolean update, long delay)
  {
    setTimestamp(update, delay);
  }

  public abstract void setCounter(String group, int value);
  
  public abstract void addCounterFlag(String group, int step, int value, boolean rewind);
  
  public abstract void addCounter(String group, int step, int value, int assignValue);
  
  public abstract void setTimestamp(boolean update, long delay);
  
  public abstract void resetRewards();
  
  public abstract void clearProgress();
  
  public abstract void setColorTheme(int colorTheme);
  
  public abstract void setHeroSkin(int heroSkin);
  
  public abstract void setMusicEnabled(boolean musicEnabled);
  
  public abstract void setSoundEnabled(boolean soundEnabled);
  
  public abstract void saveState();
  
  /**
   * Final with an empty body, so subclasses cannot react to this event; the other empty overrides
   * here work the same way.
   */
  @Override
  public final void onScoreAdded(int levelId, int score)
  {
  }
  
  @Override
  public final void onCoinsAdded(int levelId, int coins)
  {
  }
  
  @Override
  public final void onScoreChanged(int score, int reward, ScoreBoard board, int levelId, int levelPack, int rewardCount, int newLevel, int newPack, int newReward, int rewardId, int focusId, int mode, int type, int slot)
  {
    // A zero levelPack always takes the single-item path. Otherwise items unlock only when newPack
    // exceeds newLevel: newPack 3 with newLevel 1 calls unlockItems, while newPack 1 with newLevel
    // 1 does nothing.
    if (levelPack == 0) {
      // Arguments go by position, so score, newPack, rewardCount and levelId land in the items,
      // reward, levelId and packIndex parameters.
      unlockItem(score, newPack, rewardCount, levelId);
    } else if (newPack > newLevel) {
      unlockItems(score, newPack, levelPack, levelId, rewardId);
    }
  }
  
  public abstract void unlockItem(int items, int reward, int levelId, int packIndex);
  
  public abstract void unlockItems(int items, int reward, int rewardId, int levelId, int packIndex);
  
  @Override
  public final void onStarsChanged(int levelId)
  {
  }
  
  @Override
  public final void onLevelSelected(int levelId)
  {
  }
  
  @Override
  public final void onResultPrepared(int levelId, int packIndex, int focusId, int reward, int slot, boolean highscore)
  {
  }
  
  @Override
  public final void onResultShown(int levelId, int packIndex, int focusId, int reward)
  {
    // Counts each shown result under "slow_motions" with step 0, levelId as the value and
    // packIndex as the assigned value.
    addCounter("slow_motions", 0, levelId, packIndex);
  }
  
  @Override
  public final void onStageChanged(int levelId)
  {
  }
  
  @Override
  public final void onSoundToggled(boolean levelId)
  {
  }
  
  @Override
  public final void onRecordUpdated(VirtualIapReward levelId, int packIndex, int focusId, int reward)
  {
    // Record events use packIndex as the step, 1 as the value and focusId as the assigned value;
    // onRecordAdded below differs only in its group name.
    addCounter("hero_skin", packIndex, 1, focusId);
  }
  
  @Override
  public final void onRecordAdded(VirtualIapReward levelId, int packIndex, int focusId, int reward)
  {
    addCounter("color_theme", packIndex, 1, focusId);
  }
  
  @Override
  public final void onUnlocked(int levelId, int packIndex, int focusId)
  {
    addCounter("level_pack", levelId, 1, packIndex);
  }
}
