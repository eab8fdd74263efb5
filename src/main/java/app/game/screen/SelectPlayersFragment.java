/*
 * Lets the player pick an opponent mode (friends or computer) and a player count of 2, 3 or 4,
 * then builds the matching Player array and swaps in a LudoFragment. onViewCreated looks up the
 * views and wires each tap to a click sound plus setVsComputer or setPlayerCount. Those two
 * setters store the choice in vsComputer and playerCount and restyle the ticks, text colours and
 * backgrounds. The play button reads both fields only when tapped, so the last choice wins.
 * Background music follows the fragment's visibility through onResume and onPause.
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

import com.abp.snakeladder.R;

import app.ludo.Player;
import app.settings.SoundManager;

import java.util.ArrayList;

public class SelectPlayersFragment extends Fragment {

    /**
     * These view references are filled in onViewCreated and are null before it, so setVsComputer
     * and setPlayerCount need the view to exist first.
     */
    public TextView friendsText;
    public ImageView friendsTick;
    public TextView computerText;
    public ImageView computerTick;
    public ImageView player2Selection;
    public ImageView player3Selection;
    public ImageView player4Selection;
    public ImageView playWithFriendsButton;
    public ImageView playWithComputerButton;

    /**
     * Selection state read by the play button; it starts as friends mode with four players.
     */
    public boolean vsComputer;
    public int playerCount = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_players_layout_ludo,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        friendsText = view.findViewById(R.id.friends_text);
        friendsTick = view.findViewById(R.id.friends_selected_tick);

        computerText = view.findViewById(R.id.computer_txt);
        computerTick = view.findViewById(R.id.computer_selected_tick);

        player2Selection = view.findViewById(R.id.player_2_selection);
        player3Selection = view.findViewById(R.id.player_3_selection);
        player4Selection = view.findViewById(R.id.player_4_selection);

        playWithFriendsButton = view.findViewById(R.id.play_with_friends);
        playWithComputerButton = view.findViewById(R.id.play_with_computer);

        // Each selection handler plays the shared tap sound before changing the selection.
        playWithComputerButton.setOnClickListener(view1 -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            setVsComputer(true);
        });
        playWithFriendsButton.setOnClickListener(view1 -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            setVsComputer(false);
        });

        player2Selection.setOnClickListener(view1 -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            setPlayerCount(2);
        });
        player3Selection.setOnClickListener(view1 -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            setPlayerCount(3);
        });
        player4Selection.setOnClickListener(view1 -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            setPlayerCount(4);
        });

        View playButton = view.findViewById(R.id.play_buttom);
        // Scales the play button from 1x to 1.1x about its own centre (pivot 0.5, 0.5 relative to
        // itself).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1,1.1f,
                1,1.1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(800);
        // REVERSE with INFINITE repeats makes it grow for 800 ms, then shrink for 800 ms,
        // endlessly, as a steady pulse.
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        playButton.startAnimation(scaleAnimation);
        view.findViewById(R.id.play_buttom).setOnClickListener(view1 -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);
            LudoFragment ludoFragment = new LudoFragment();
            // Seats are filled in a fixed colour order: 2 players gives Red, Yellow; 3 gives Red,
            // Green, Yellow; 4 gives Red, Green, Yellow, Blue.
            int selectedPlayerCount = playerCount;
            ArrayList<Player> players = new ArrayList<>();
            // Red is always human. playerCount is 2, 3 or 4 when set through this screen, so this
            // branch runs for every game started here.
            if (selectedPlayerCount >= 1) {
                players.add(Player.create(4, Player.PlayerType.HUMAN, Player.Color.RED, "Red"));
            }
            if (selectedPlayerCount >= 2) {
                // Every seat after Red is a computer in computer mode and a human otherwise.
                Player.PlayerType playerType = Player.PlayerType.HUMAN;
                if (vsComputer) playerType = Player.PlayerType.COMPUTER;
                // With exactly two players the second seat takes Yellow instead of Green; with
                // three or four, Yellow moves to the third seat.
                if (selectedPlayerCount == 2) {
                    players.add(Player.create(4, playerType, Player.Color.YELLOW, "Yellow"));
                } else {
                    players.add(Player.create(4, playerType, Player.Color.GREEN, "Green"));
                }
            }
            if (selectedPlayerCount >= 3) {
                Player.PlayerType playerType = Player.PlayerType.HUMAN;
                if (vsComputer) playerType = Player.PlayerType.COMPUTER;
                players.add(Player.create(4, playerType, Player.Color.YELLOW, "Yellow"));
            }
            if (selectedPlayerCount >= 4) {
                Player.PlayerType playerType = Player.PlayerType.HUMAN;
                if (vsComputer) playerType = Player.PlayerType.COMPUTER;
                players.add(Player.create(4, playerType, Player.Color.BLUE, "Blue"));
            }
            // For counts 2 to 4 the list size equals selectedPlayerCount, so the array is filled
            // exactly with no null slots.
            ludoFragment.players = players.toArray(new Player[selectedPlayerCount]);
            // Open Up Ludo Board Fragment
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The last two animations play when this entry is popped, reversing the slide.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right
                    ,R.anim.exit_to_left
                    ,R.anim.enter_from_left
                    ,R.anim.exit_to_right);
            // Adding to the back stack lets Back return to this selection screen instead of
            // leaving the board.
            fragmentTransaction.addToBackStack(LudoFragment.TAG);
            fragmentTransaction.replace(R.id.fragmnets_place_holder, ludoFragment, LudoFragment.TAG);
            fragmentTransaction.commit();
        });
    }

    @Override
    public void onResume() {
        // Starts background music unless the music preference is off; onPause() pauses it again.
        super.onResume();
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.playBackgroundMusic();
    }

    @Override
    public void onPause() {
        // Pauses the looping background music whenever the fragment leaves the foreground, so it
        // doesn't keep playing behind other screens.
        super.onPause();
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.pauseMusic();
    }

    /**
     * Shows the tick and highlight colour on the chosen mode and clears them from the other mode.
     */
    public final void setVsComputer(boolean vsComputer) {
        // Only a repeated computer selection returns early; a friends selection always reapplies
        // the friends styling, even if friends was already chosen.
        if (vsComputer && this.vsComputer) return;

        this.vsComputer = vsComputer;
        if (vsComputer) {
            computerTick.setVisibility(View.VISIBLE);
            friendsTick.setVisibility(View.GONE);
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
     * Stores the count and marks only the matching option as active; a repeat of the current count
     * returns without touching the views.
     */
    public final void setPlayerCount(int playerCount) {
        if (this.playerCount == playerCount) return;
        this.playerCount = playerCount;

        switch (playerCount) {
            case 2:
                player2Selection.setBackgroundResource(R.drawable.tick_placeholder_active);
                player3Selection.setBackgroundResource(R.drawable.tick_placeholder_inactive);
                player4Selection.setBackgroundResource(R.drawable.tick_placeholder_inactive);
                break;
            case 3:
                player2Selection.setBackgroundResource(R.drawable.tick_placeholder_inactive);
                player3Selection.setBackgroundResource(R.drawable.tick_placeholder_active);
                player4Selection.setBackgroundResource(R.drawable.tick_placeholder_inactive);
                break;
            case 4:
                player2Selection.setBackgroundResource(R.drawable.tick_placeholder_inactive);
                player3Selection.setBackgroundResource(R.drawable.tick_placeholder_inactive);
                player4Selection.setBackgroundResource(R.drawable.tick_placeholder_active);
                break;
            // Any count other than 2, 3 or 4 is still stored but leaves the option backgrounds
            // unchanged.
            default:
                break;
        }
    }
}
