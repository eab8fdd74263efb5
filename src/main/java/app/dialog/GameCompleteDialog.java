/*
 * Shows the end-of-game ranking in a full-width dialog. onCreate sorts the PlayerCard list into
 * first to fourth place by rank and fills the winner banner and the lower rows with each player's
 * label, stroke color and token image. It hides the third and fourth rows when nobody holds those
 * ranks. The replay button pulses without end, and both buttons play a tap sound, dismiss the
 * dialog and then report the choice through listener. A game-over sound plays on open, and when
 * stars are earned animateStar reveals three stars in turn, each end callback starting the next;
 * players must be assigned before the dialog is first shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.game.screen.GameFragment;
import app.ludo.PlayerCard;
import app.settings.SoundManager;

import com.abp.snakeladder.R;

import java.util.ArrayList;

public class GameCompleteDialog extends Dialog {

    /**
     * Receives onReplay or onChangePlayers after the dialog is dismissed; it may stay null, in
     * which case both buttons only dismiss.
     */
    public GameFragment.GameResultCallback listener;
    /**
     * Must be set before show() and must hold a card with rank 1 and one with rank 2, since their
     * fields are read without a null check.
     */
    public ArrayList<PlayerCard> players;
    public ImageView winnerToken, star1, star2, star3, secondRankToken, thirdRankToken, fourthRankToken;
    public TextView winnerName, secondRankName, thirdRankName, fourthRankName, replay, moveToHome;
    public ConstraintLayout thirdRankParent, fourthRankParent;

    public GameCompleteDialog(Context context) {
        // The FullScreen style together with the MATCH_PARENT width and WRAP_CONTENT height set in
        // onCreate makes the dialog span the screen width while its height follows the layout.
        super(context, R.style.FullScreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_complete_layout);

        // A failure to read or set the window attributes is only logged, so the dialog still shows
        // at the style's default size.
        try {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            if (wlp != null) {
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(wlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        winnerToken = findViewById(R.id.winner_token);
        winnerName = findViewById(R.id.winner_name);
        thirdRankParent = findViewById(R.id.third_rank_parent);
        fourthRankParent = findViewById(R.id.fourthrank_parent);

        secondRankToken = findViewById(R.id.second_rank_token);
        thirdRankToken = findViewById(R.id.third_rank_token);
        fourthRankToken = findViewById(R.id.fourth_rank_token);

        secondRankName = findViewById(R.id.second_rank_name);
        thirdRankName = findViewById(R.id.third_rank_name);
        fourthRankName = findViewById(R.id.fourth_rank_name);

        replay = findViewById(R.id.replay);
        moveToHome = findViewById(R.id.move_to_home);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);

        PlayerCard firstRank = null, secondRank = null, thirdRank = null, fourthRank = null;

        // Ranks 1, 2 and 3 fill their own slots, and any other value, such as 0 or 5, lands in
        // fourthRank; when two cards share a rank the later one in the list wins.
        for (PlayerCard item : players) {
            if (item.rank == 1) {
                firstRank = item;
            } else if (item.rank == 2) {
                secondRank = item;
            } else if (item.rank == 3) {
                thirdRank = item;
            } else {
                fourthRank = item;
            }
        }

        // The winner's label goes through a format string, while the other places show the bare
        // label; the winner's token is set as the image, the others as background.
        winnerName.setText(getContext().getString(R.string.game_winner_name, firstRank.label));
        winnerName.setTextColor(getContext().getResources().getColor(getStrokeColorRes(firstRank.cardColor)));
        winnerToken.setImageResource(getTokenDrawable(firstRank.cardColor));

        secondRankName.setText("" + secondRank.label);
        secondRankName.setTextColor(getContext().getResources().getColor(getStrokeColorRes(secondRank.cardColor)));
        secondRankToken.setBackgroundResource(getTokenDrawable(secondRank.cardColor));

        // A missing rank collapses its whole row with GONE, so a two-player game shows only first
        // and second place.
        if (thirdRank != null) {
            thirdRankName.setText("" + thirdRank.label);
            thirdRankName.setTextColor(getContext().getResources().getColor(getStrokeColorRes(thirdRank.cardColor)));
            thirdRankToken.setBackgroundResource(getTokenDrawable(thirdRank.cardColor));
        } else {
            thirdRankParent.setVisibility(View.GONE);
        }

        if (fourthRank != null) {
            fourthRankName.setText("" + fourthRank.label);
            fourthRankName.setTextColor(getContext().getResources().getColor(getStrokeColorRes(fourthRank.cardColor)));
            fourthRankToken.setBackgroundResource(getTokenDrawable(fourthRank.cardColor));
        } else {
            fourthRankParent.setVisibility(View.GONE);
        }

        // Scales between 100% and 110% around the view's centre; with REVERSE and INFINITE one
        // grow-and-shrink cycle takes 1600 ms and repeats for as long as the button is shown.
        ScaleAnimation growAnimation = new ScaleAnimation(
                1f, 1.1f,
                1f, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        growAnimation.setDuration(800);
        growAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        growAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        replay.startAnimation(growAnimation);

        replay.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            GameCompleteDialog.this.dismiss();
            if (listener != null) {
                listener.onReplay();
            }
        });
        moveToHome.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            GameCompleteDialog.this.dismiss();
            if (listener != null) {
                listener.onChangePlayers();
            }
        });
        SoundManager.getInstance().playSound(SoundManager.getInstance().gameOverSound);

        // Stars are shown unless a computer played and the first player is not red
        boolean hasStars = true;
        // players.get(0) is the first entry in the list, not the rank-1 winner; the loop stops at
        // the first COMPUTER card because the rest cannot change the answer.
        for (PlayerCard item : players) {
            if (item.kind == PlayerCard.PlayerKind.COMPUTER) {
                hasStars = players.get(0).cardColor == PlayerCard.ColorChoice.RED;
                break;
            }
        }
        if (hasStars) {
            // star2 is hidden before the chain starts so that it appears only when the chain
            // reaches index 2.
            star2.setVisibility(View.INVISIBLE);
            animateStar(1);
        }
    }

    /**
     * Maps a color to its game-over token drawable; a color matching none of the four, or null,
     * yields 0, which is not a resource id.
     */
    public final int getTokenDrawable(PlayerCard.ColorChoice color) {
        if (color == PlayerCard.ColorChoice.RED) {
            return R.drawable.red_gameover_token;
        } else if (color == PlayerCard.ColorChoice.BLUE) {
            return R.drawable.blue_gameover_token;
        } else if (color == PlayerCard.ColorChoice.GREEN) {
            return R.drawable.green_token;
        } else if (color == PlayerCard.ColorChoice.YELLOW) {
            return R.drawable.yellow_gameover_token;
        }
        return 0;
    }

    /**
     * Maps a color to the stroke color resource used for name text, returning 0 when the color
     * matches none of the four.
     */
    public final int getStrokeColorRes(PlayerCard.ColorChoice color) {
        if (color == PlayerCard.ColorChoice.RED) {
            return R.color.red_color_stroke;
        } else if (color == PlayerCard.ColorChoice.BLUE) {
            return R.color.blue_color_stroke;
        } else if (color == PlayerCard.ColorChoice.GREEN) {
            return R.color.green_color_stroke;
        } else if (color == PlayerCard.ColorChoice.YELLOW) {
            return R.color.yellow_color_stroke;
        }
        return 0;
    }

    /**
     * Pops one star in from zero to full size over 300 ms, growing from its top-left corner
     * because no pivot is given; index 1, 2 or 3 picks the star, and other values show nothing.
     * The end callback calls this again with index + 1, so starting at 1 reveals all three stars
     * within 900 ms, each with its own sound.
     */
    public final void animateStar(final int index) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
        scaleAnimation.setDuration(300);
        if (index == 1) {
            star1.setVisibility(View.VISIBLE);
            star1.startAnimation(scaleAnimation);
        } else if (index == 2) {
            star2.setVisibility(View.VISIBLE);
            star2.startAnimation(scaleAnimation);
        } else if (index == 3) {
            star3.setVisibility(View.VISIBLE);
            star3.startAnimation(scaleAnimation);
        }

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(GameCompleteDialog.this.getContext() != null) {
                    SoundManager.getInstance().playSound(SoundManager.getInstance().starsGoSound);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Index 3 is the last star, so the chain ends here instead of calling
                // animateStar(4).
                if (index >= 3) {
                    return;
                }
                if(GameCompleteDialog.this.getContext() != null) {
                    animateStar(index + 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
