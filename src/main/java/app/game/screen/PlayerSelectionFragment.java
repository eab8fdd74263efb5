/*
 * Setup screen where the player count (2, 3 or 4), the opponent kind (friends or computer) and the
 * token-capture rule are chosen before a ludo game starts. The count and opponent kind live in the
 * playerCount and computerMode fields; each is changed only through its setter, which also
 * restyles the matching selector views. The capture toggle writes its state straight to
 * Preferences. When Play is tapped, the fields and the stored capture rule are read at that moment
 * and turned into a list of PlayerCard objects for a new GameFragment. That fragment then replaces
 * this one in the shared container, with this screen kept on the back stack.
 */
package app.game.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ludo.PlayerCard;
import app.settings.Preferences;
import app.settings.SoundManager;

import com.abp.snakeladder.R;

import java.util.ArrayList;

public class PlayerSelectionFragment extends Fragment {
    /**
     * These views are assigned in onViewCreated, and both setters touch them, so setComputerMode
     * and setPlayerCount must not run before the view exists.
     */
    public ImageView friendsTick, computerTick;
    public TextView friendsText, computerText;
    public ImageView player2Selector, player3Selector, player4Selector, tokenCutToggle, playWithComputerButton, playWithFriendsButton;
    // Number of players picked at start
    public int playerCount = 4;
    // Player type (friend/computer)
    public boolean computerMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_players_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        friendsText = view.findViewById(R.id.friends_text);
        friendsTick = view.findViewById(R.id.friends_selected_tick);
        computerText = view.findViewById(R.id.computer_txt);
        computerTick = view.findViewById(R.id.computer_selected_tick);
        player2Selector = view.findViewById(R.id.player_2_selection);
        player3Selector = view.findViewById(R.id.player_3_selection);
        player4Selector = view.findViewById(R.id.player_4_selection);

        playWithFriendsButton = view.findViewById(R.id.play_with_friends);
        playWithComputerButton = view.findViewById(R.id.play_with_computer);
        tokenCutToggle = view.findViewById(R.id.tonken_cut_toggle);

        // The lambdas capture cfg as well, and the Play handler calls isTokenCutEnabled() again at
        // tap time, so any toggles made in between are picked up.
        Preferences cfg = Preferences.getInstance(getContext());
        // Only the off state is applied here; with capture enabled, the toggle keeps whatever
        // background the layout gives it.
        if (!cfg.isTokenCutEnabled()) {
            tokenCutToggle.setBackgroundResource(R.drawable.toggle_off);
        }

        // Handle toggle of token capture option
        tokenCutToggle.setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);

            Preferences config = Preferences.getInstance(getContext());
            if (config.isTokenCutEnabled()) {
                // apply() saves the preference asynchronously, while the background is switched at
                // once so the toggle always shows the value just written.
                config.prefs.edit().putBoolean("isTokenCutEnabled", false).apply();
                tokenCutToggle.setBackgroundResource(R.drawable.toggle_off);
            } else {
                config.prefs.edit().putBoolean("isTokenCutEnabled", true).apply();
                tokenCutToggle.setBackgroundResource(R.drawable.toggle_on);
            }
        });

        // Handle player mode change (vs friends/vs computer)
        playWithComputerButton.setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            this.setComputerMode(true);
        });
        playWithFriendsButton.setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            this.setComputerMode(false);
        });

        // Handle player count change (2/3/4 players)
        player2Selector.setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            this.setPlayerCount(2);
        });
        player3Selector.setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            this.setPlayerCount(3);
        });
        player4Selector.setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            this.setPlayerCount(4);
        });


        View playView = view.findViewById(R.id.play_buttom);
        // Both axes scale from 1.0 to 1.1 about the centre, 800 ms each way and repeating forever,
        // unlike the width-only pulse on the home screen.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        playView.startAnimation(scaleAnimation);
        // Start the game with configured options
        view.findViewById(R.id.play_buttom).setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            // Create the player list based on user config
            GameFragment fragment = new GameFragment();
            // The count is copied once, so the list below is built from a single consistent value.
            int playerCountFinal = this.playerCount;
            ArrayList<PlayerCard> playerList = new ArrayList<>();
            // Seats are filled cumulatively: 2 gives Red and Yellow; 3 gives Red, Green and
            // Yellow; 4 gives Red, Green, Yellow and Blue. Red is always HUMAN.
            if (playerCountFinal >= 1) {
                PlayerCard podium = new PlayerCard();
                podium.label = "Red";
                podium.cardColor = PlayerCard.ColorChoice.RED;
                podium.kind = PlayerCard.PlayerKind.HUMAN;
                playerList.add(podium);
            }
            if (playerCountFinal >= 2) {
                PlayerCard podium = new PlayerCard();
                // With exactly two players, the second seat takes Yellow instead of Green.
                if (playerCountFinal == 2) {
                    podium.label = "Yellow";
                    podium.cardColor = PlayerCard.ColorChoice.YELLOW;
                } else {
                    podium.label = "Green";
                    podium.cardColor = PlayerCard.ColorChoice.GREEN;
                }
                // computerMode affects only seats 2 to 4, so in computer mode the first seat stays
                // human.
                podium.kind = computerMode ? PlayerCard.PlayerKind.COMPUTER : PlayerCard.PlayerKind.HUMAN;
                playerList.add(podium);
            }
            if (playerCountFinal >= 3) {
                PlayerCard podium = new PlayerCard();
                podium.label = "Yellow";
                podium.cardColor = PlayerCard.ColorChoice.YELLOW;
                podium.kind = computerMode ? PlayerCard.PlayerKind.COMPUTER : PlayerCard.PlayerKind.HUMAN;
                playerList.add(podium);
            }
            if (playerCountFinal >= 4) {
                PlayerCard podium = new PlayerCard();
                podium.label = "Blue";
                podium.cardColor = PlayerCard.ColorChoice.BLUE;
                podium.kind = computerMode ? PlayerCard.PlayerKind.COMPUTER : PlayerCard.PlayerKind.HUMAN;
                playerList.add(podium);
            }
            // The list is handed over before the transaction, so the game fragment has its players
            // before it is created.
            fragment.players = playerList;
            // Ensure we use the current token capture option
            fragment.captureRule = cfg.isTokenCutEnabled();

            FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // The game is added to the back stack under its SCREEN_NAME, which is also used as the
            // fragment tag.
            tr.addToBackStack(GameFragment.SCREEN_NAME);
            tr.replace(R.id.fragmnets_place_holder, fragment, GameFragment.SCREEN_NAME);
            tr.commit();
        });
    }

    /**
     * Set the opponent mode for the game (vs friend or vs computer)
     *
     * @param isVsComputer true to play against the computer
     */
    public final void setComputerMode(boolean isVsComputer) {
        // Only a repeated true is ignored; false always re-runs the restyle, even when
        // computerMode is already false (its initial value).
        if (isVsComputer && this.computerMode) {
            // Already playing vs computer, ignore
            return;
        }

        // The field is set before the restyle, so the Play handler sees the new mode even if a
        // later view call throws.
        this.computerMode = isVsComputer;

        if (isVsComputer) {
            friendsTick.setVisibility(View.GONE);
            computerTick.setVisibility(View.VISIBLE);
            // getContext() must be non-null here, which holds while the click handlers that call
            // this method are attached to live views.
            friendsText.setTextColor(getContext().getResources().getColor(R.color.white_color));
            computerText.setTextColor(getContext().getResources().getColor(R.color.selected_mode_txt_color));
        } else {
            friendsTick.setVisibility(View.VISIBLE);
            computerTick.setVisibility(View.GONE);
            friendsText.setTextColor(getContext().getResources().getColor(R.color.selected_mode_txt_color));
            computerText.setTextColor(getContext().getResources().getColor(R.color.white_color));
        }


    }

    /**
     * Set the number of players in the game at launch
     *
     * @param playerCount Number of players (should be 2/3/4)
     */
    public final void setPlayerCount(int playerCount) {
        // playerCount starts at 4, so tapping the 4-player selector first does nothing.
        if (this.playerCount == playerCount) {
            // Already set to given value, ignore
            return;
        }

        this.playerCount = playerCount;

        // Values other than 2, 3 or 4 are still stored but leave every selector unchanged; at
        // Play, a count of 1 then yields only Red and 5 or more yields all four seats.
        if (playerCount == 2) {
            player2Selector.setBackgroundResource(R.drawable.tick_placeholder_active);
            player3Selector.setBackgroundResource(R.drawable.tick_placeholder_inactive);
            player4Selector.setBackgroundResource(R.drawable.tick_placeholder_inactive);
        } else if (playerCount == 3) {
            player2Selector.setBackgroundResource(R.drawable.tick_placeholder_inactive);
            player3Selector.setBackgroundResource(R.drawable.tick_placeholder_active);
            player4Selector.setBackgroundResource(R.drawable.tick_placeholder_inactive);
        } else if (playerCount == 4) {
            player2Selector.setBackgroundResource(R.drawable.tick_placeholder_inactive);
            player3Selector.setBackgroundResource(R.drawable.tick_placeholder_inactive);
            player4Selector.setBackgroundResource(R.drawable.tick_placeholder_active);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music always pauses here, unlike HomeFragment, where leavingForSetup can skip the
        // pause.
        SoundManager.getInstance().pauseMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background music always resumes when this screen runs onResume().
        SoundManager.getInstance().playBackgroundMusic();
    }
}
