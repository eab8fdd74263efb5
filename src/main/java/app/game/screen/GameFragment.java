/*
 * Runs a snakes-and-ladders board for one to four player cards: onViewCreated binds each card to a
 * screen slot, sizes the square board and builds a map from cell number to window coordinates and
 * jump target, then starts the first turn. Each turn flows startTurn, then rollDice (dice spin,
 * then the roll builds a list of MoveStep), then animateSteps, which chains one animator per step
 * and finally calls finishMove. finishMove ranks a finisher, chooses the next player and either
 * loops back to startTurn or shows GameCompleteDialog with GameResultHandler. All of these share
 * players, currentPlayerIndex, cellPositions and cellSize, so players must be set before the view
 * is created.
 */
package app.game.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.AdManager;
import app.dialog.GameCompleteDialog;
import app.ludo.Board;
import app.ludo.Player;
import app.ludo.PlayerCard;
import app.settings.SoundManager;

import com.plattysoft.leonids.ParticleSystem;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class GameFragment extends Fragment {
    /**
     * Side of one board cell in pixels, boardSize / 10; it stays zero until the second deferred
     * post in onViewCreated has run.
     */
    public float cellSize;
    /**
     * Must be assigned before onViewCreated, which reads its size at once; list order is turn
     * order and decides which screen slot each card gets.
     */
    public ArrayList<PlayerCard> players;
    public ImageView playerDice1, playerDice2, playerDice3, playerDice4;
    public ImageView playerToken1, playerToken2, playerToken3, playerToken4;
    public ImageView diceBackground1, diceBackground2, diceBackground3, diceBackground4;
    public TextView playerName1, playerName2, playerName3, playerName4;
    public TextView rankText1, rankText2, rankText3, rankText4;
    public ImageView turnIndicator1, turnIndicator2, turnIndicator3, turnIndicator4;
    public ImageView particleView;
    /**
     * Index into players of the card whose turn it is; finishMove advances it, wrapping past the
     * last index back to 0.
     */
    public int currentPlayerIndex;
    /**
     * When true, a move that ends on another card's cell sends that card back off the board (see
     * rollDice).
     */
    public boolean captureRule;
    public float boardSize;
    public ImageView boardImage;
    /**
     * Maps cell number 1 to 100 to its coordinates and jump target; null until the board is
     * measured, and startTurn, which enables the dice, is first called only after it is filled.
     */
    public HashMap<Integer, Board> cellPositions;
    public FrameLayout tokensLayout;
    /**
     * Created lazily by the first roll.
     */
    public Random random;
    public static String SCREEN_NAME = "GameScreen";

    /**
     * POP_BACK_STACK_INCLUSIVE pops every back-stack entry down to and including the one named
     * PlayerSelectionScreen; used by ConfirmClickListener and by the change-players result.
     */
    public static void openPlayerSelection(GameFragment fragment) {
        fragment.getFragmentManager().popBackStack("PlayerSelectionScreen", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        boardImage = view.findViewById(R.id.board_image);
        tokensLayout = view.findViewById(R.id.tokensParent);
        playerDice1 =  view.findViewById(R.id.player1Dice);
        playerDice2 =  view.findViewById(R.id.player2Dice);
        playerDice3 =  view.findViewById(R.id.player3Dice);
        playerDice4 =  view.findViewById(R.id.player4Dice);
        diceBackground1 =  view.findViewById(R.id.player1Dicebg);
        diceBackground2 =  view.findViewById(R.id.player2Dicebg);
        diceBackground3 =  view.findViewById(R.id.player3Dicebg);
        diceBackground4 =  view.findViewById(R.id.player4Dicebg);
        playerName1 =  view.findViewById(R.id.player1Name);
        playerName2 =  view.findViewById(R.id.player2Name);
        playerName3 =  view.findViewById(R.id.player3Name);
        playerName4 =  view.findViewById(R.id.player4Name);

        playerToken1 = view.findViewById(R.id.player1Token);
        playerToken2 = view.findViewById(R.id.player2Token);
        playerToken3 = view.findViewById(R.id.player3Token);
        playerToken4 = view.findViewById(R.id.player4Token);


        rankText1 = view.findViewById(R.id.player1NameRankTxt);
        rankText2 = view.findViewById(R.id.player2NameRankTxt);
        rankText3 = view.findViewById(R.id.player3NameRankTxt);
        rankText4 = view.findViewById(R.id.player4NameRankTxt);

        turnIndicator1 = view.findViewById(R.id.player_1_turn);
        turnIndicator2 = view.findViewById(R.id.player_2_turn);
        turnIndicator3 = view.findViewById(R.id.player_3_turn);
        turnIndicator4 = view.findViewById(R.id.player_4_turn);

        particleView = view.findViewById(R.id.particle_anim);

        // Cards are bound to slots by count: one card uses slot 1, two cards use slots 1 and 3,
        // three use slots 1, 2 and 3, four use all four. Slots left unbound are hidden so no stray
        // token or dice shows.
        if(players.size() >= 1){
            PlayerCard p1 = players.get(0);
            p1.tokenView = playerToken1;
            p1.diceView = playerDice1;
            p1.rankView = rankText1;

            if(players.size() == 1){
                playerToken3.setVisibility(View.GONE);
                playerDice3.setVisibility(View.GONE);
                diceBackground3.setVisibility(View.GONE);
                playerName3.setVisibility(View.GONE);
            }
        }

        if(players.size() >= 2) {
            PlayerCard p2 = players.get(1);
            // With exactly two players the second card takes slot 3 rather than slot 2; startTurn
            // and rollDice repeat this same mapping for the turn indicators.
            if(players.size() == 2) {
                p2.tokenView = playerToken3;
                p2.diceView = playerDice3;
                p2.rankView = rankText3;
            }else{
                p2.tokenView = playerToken2;
                p2.diceView = playerDice2;
                p2.rankView = rankText2;
            }
        }


        if(players.size() >= 3){
            PlayerCard p3 = players.get(2);
            p3.tokenView = playerToken3;
            p3.diceView = playerDice3;
            p3.rankView = rankText3;
        } else {
            playerToken2.setVisibility(View.GONE);
            playerDice2.setVisibility(View.GONE);
            diceBackground2.setVisibility(View.GONE);
            playerName2.setVisibility(View.GONE);
        }

        if(players.size() == 4){
            PlayerCard p4 = players.get(3);
            p4.tokenView = playerToken4;
            p4.diceView = playerDice4;
            p4.rankView = rankText4;
        } else {
            playerToken4.setVisibility(View.GONE);
            playerDice4.setVisibility(View.GONE);
            diceBackground4.setVisibility(View.GONE);
            playerName4.setVisibility(View.GONE);
        }



        // Sizing is deferred with post so it runs after the current view setup, and the coordinate
        // pass is nested in a second post below.
        boardImage.post(() -> {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            int diceSize = (int) getResources().getDimension(R.dimen.dice_bg_size);
            // The board is square: the screen height less four dice-background sizes, capped by
            // the screen width. Example: a 2000 by 1080 screen with a 200 pixel dice size gives
            // min(1200, 1080) = 1080, so each cell is 108 pixels.
            boardSize = Math.min(height - (4 * diceSize), width);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) boardImage.getLayoutParams();
            params.width = (int) boardSize;
            params.height = (int) boardSize;
            boardImage.setLayoutParams(params);
            boardImage.setBackgroundResource(R.drawable.board);

            // Coordinates are read in a second post, after the new board size above has been
            // requested, since the resized board can sit at a different location.
            boardImage.post(() -> {
                if(boardImage == null){
                     return;
                }

                int topBarHeight = (int) getResources().getDimension(R.dimen.setting_back_btn_size);
                cellSize = boardSize / 10f; // 10 cells per row/column

                // Calculate board start position considering the top bar
                int[] loc = new int[2];
                boardImage.getLocationInWindow(loc);
                float startX = loc[0]; // Left edge of the board in window coordinates
                float startY = loc[1] - topBarHeight; // Top edge of the board in window coordinates, minus the top bar

                // Cells are numbered 100 down to 1, rows alternating direction
                HashMap<Integer, Board> pos = new HashMap<>();
                int num = 100;
                boolean left = true;
                // Row 0 runs 100 to 91 left to right, row 1 runs 90 to 81 right to left, and so on
                // down to row 9 as 10 to 1 right to left, so cell 1 is bottom left. Example with
                // cellSize 108: cell 1 is at (startX, startY + 972), and cell 11, the last of row
                // 8, is at column 9, (startX + 972, startY + 864).
                for (int row = 0; row <= 9; row++) {
                    if (left) {
                        for (int col = 0; col <= 9; col++) {
                            Board b = new Board();
                            // cellX and cellY are used directly as token x/y targets.
                            b.cellX = startX + (col * cellSize);
                            b.cellY = startY + (row * cellSize);
                            // rollDice reads jumpTarget: above the cell for a
                            // ladder, below it for a snake, and 0 or less for no jump.
                            b.jumpTarget = LaddersAndSnakes.target(num);
                            pos.put(num, b);
                            num--;
                        }
                        left = false;
                    } else {
                        for (int col = 9; col >= 0; col--) {
                            Board b = new Board();
                            b.cellX = startX + (col * cellSize);
                            b.cellY = startY + (row * cellSize);
                            b.jumpTarget = LaddersAndSnakes.target(num);
                            pos.put(num, b);
                            num--;
                        }
                        left = true;
                    }
                }

                cellPositions = pos;

                // Set initial token size to match calculated cellSize
                if (tokensLayout != null) {
                    ConstraintLayout.LayoutParams p1 = (ConstraintLayout.LayoutParams) playerToken1.getLayoutParams();
                    p1.width = (int) cellSize;
                    playerToken1.setLayoutParams(p1);

                    ConstraintLayout.LayoutParams p2 = (ConstraintLayout.LayoutParams) playerToken2.getLayoutParams();
                    p2.width = (int) cellSize;
                    playerToken2.setLayoutParams(p2);

                    ConstraintLayout.LayoutParams p3 = (ConstraintLayout.LayoutParams) playerToken3.getLayoutParams();
                    p3.width = (int) cellSize;
                    playerToken3.setLayoutParams(p3);

                    ConstraintLayout.LayoutParams p4 = (ConstraintLayout.LayoutParams) playerToken4.getLayoutParams();
                    p4.width = (int) cellSize;
                    playerToken4.setLayoutParams(p4);
                }

                // The first turn starts only now, once cellPositions exists, because every roll
                // looks cells up in it.
                startTurn();

                // Remember each token's start position for captures and replays
                for (PlayerCard p : players) {
                    // startTurn changes only listeners, alpha and indicators, so these are still
                    // the layout positions that capture and replay later send tokens back to.
                    p.posX = p.tokenView.getX();
                    p.posY = p.tokenView.getY();
                }
            });

        });

        // Interstitial ads
        AdManager.getInstance(getActivity()).showHomeInterstitial();
        // This loaded base interstitial is the one DelayedTask shows after the game ends.
        AdManager.getInstance(getActivity()).loadBaseInterstitial();

        // Game type for analytics: COMP if any player is the computer
        String gameType = "PLAYER";
        if(players != null) {
            for (PlayerCard player : players) {
                if (player.kind.equals(PlayerCard.PlayerKind.COMPUTER)) {
                    gameType = "COMP";
                    break;
                }
            }
        }

        // The game_started event carries the player count, the fixed game name and the type found
        // above; the replay handler logs the same three fields.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("noOfPlayer", players.size());
        bundle1.putString("game_name", "s&l");
        bundle1.putString("g_type", gameType);

        ((MainActivity) getActivity()).logEvent("game_started", bundle1);

    }

    /**
     * Clears every dice listener, lights the current player's dice and its slot's sliding
     * indicator, then rolls at once for a computer or arms a single-use tap for a human.
     */
    public final void startTurn() {
        for (PlayerCard p : players) {
            p.diceView.setOnClickListener(null);
            // Rank 0 means still playing, so only unfinished dice are dimmed; finished ones keep
            // the full alpha and crown that finishMove gave them.
            if (p.rank <= 0) {
                p.diceView.setAlpha(0.4f);
            }
        }

        PlayerCard p = players.get(currentPlayerIndex);
        p.diceView.setAlpha(1f);

        if(getActivity() != null) {
            // Indicator slots follow the onViewCreated mapping: with two players index 1 shows in
            // slot 3. Slots 1 and 2 start their slide at +1, slots 3 and 4 at -1.
            if (currentPlayerIndex == 0) {
                turnIndicator1.setVisibility(View.VISIBLE);
                turnIndicator1.startAnimation(createSlideAnimation(1));
                turnIndicator1.bringToFront();
            } else if (currentPlayerIndex == 1) {
                if (players.size() != 2) {
                    turnIndicator2.setVisibility(View.VISIBLE);
                    turnIndicator2.startAnimation(createSlideAnimation(1));
                    turnIndicator2.bringToFront();
                } else {
                    turnIndicator3.setVisibility(View.VISIBLE);
                    turnIndicator3.startAnimation(createSlideAnimation(-1));
                    turnIndicator3.bringToFront();
                }
            } else if (currentPlayerIndex == 2) {
                turnIndicator3.setVisibility(View.VISIBLE);
                turnIndicator3.startAnimation(createSlideAnimation(-1));
                turnIndicator3.bringToFront();
            } else if (currentPlayerIndex == 3) {
                turnIndicator4.setVisibility(View.VISIBLE);
                turnIndicator4.startAnimation(createSlideAnimation(-1));
                turnIndicator4.bringToFront();
            }
        }

        // A computer player rolls with no tap, and its dice keeps no listener during the move.
        if(p.kind == PlayerCard.PlayerKind.COMPUTER){
            rollDice(p.diceView);
            p.diceView.setOnClickListener(null);
            SoundManager.getInstance().playSound(SoundManager.getInstance().diceRollSound);
        }else {
            // The listener removes itself before rolling, so a second tap during the spin cannot
            // start another roll.
            p.diceView.setOnClickListener(v -> {
                p.diceView.setOnClickListener(null);
                rollDice(p.diceView);
                SoundManager.getInstance().playSound(SoundManager.getInstance().diceRollSound);
            });
        }
    }

    /**
     * One animated token move: which token, where to and for how long, plus flags that choose its
     * sound in animateSteps; rollDice sets exactly one flag on each step it builds.
     */
    public class MoveStep {
        public ImageView token;
        public float targetX, targetY;
        public int duration;
        public boolean isEnter, isWalk, isLadder, isSnake, isCaptured;
    }


    /**
     * Runs once all steps of a roll have played: ranks the mover if it reached 100, picks the next
     * player unless an extra turn is due, then either ends the game or starts the next turn.
     */
    public final void finishMove() {
        PlayerCard p = players.get(currentPlayerIndex);

        int finishedRank = 0;
        if (p.cell >= 100) {
            SoundManager.getInstance().playSound(SoundManager.getInstance().shortWinSound);

            // A finisher's rank is one more than the highest rank so far. Example: ranks 0, 1, 0,
            // 0 give a maximum of 1, so the new finisher becomes rank 2 with a silver crown and
            // 2nd.
            int maxRank=0;
            for (PlayerCard player : players) {
                if (maxRank <= player.rank) {
                    maxRank = player.rank;
                }
            }
            maxRank+=1;
            finishedRank = maxRank;
            p.rank = maxRank; // Assign rank
            String rankText;
            // Only first place gets the gold crown and yellow text; ranks 2 and 3 get silver and a
            // label, and a higher rank gets silver with no label here.
            if (p.rank == 1) {
                p.diceView.setAlpha(1f);
                p.diceView.setBackgroundResource(R.drawable.gold_crown);
                rankText = "1st";
                p.rankView.setText(rankText);
                p.rankView.setTextColor(getContext().getResources().getColor(R.color.yellow_color_stroke));
            } else {
                p.diceView.setAlpha(1f);
                p.diceView.setBackgroundResource(R.drawable.silver_crown);
                if (p.rank == 2) {
                    rankText = "2nd";
                    p.rankView.setText(rankText);
                } else if (p.rank == 3) {
                    rankText = "3rd";
                    p.rankView.setText(rankText);
                }
            }

            // The particle burst plays once on particleView and is skipped when the fragment has
            // no activity.
            if (particleView != null && getActivity() != null) {
                    ParticleSystem ps = new ParticleSystem(getActivity(), 100, R.drawable.particle_1, 800L);
                    ps.setScaleRange(0.7f, 1.3f);
                    ps.setSpeedRange(0.1f, 0.25f);
                    ps.setAcceleration(0.0001f, 90);
                    ps.setRotationSpeedRange(90f, 180f);
                    ps.setFadeOut(200L, new AccelerateInterpolator());
                    ps.oneShot(particleView, 100);

            }
        }

        // Extra turn if 6 (and not finished)
        if (p.rank != 0 || p.sixesInRow < 1) {
            // sixesInRow is 1 or 2 only after a six that stayed below 100, so a six that reaches 100,
            // or a forfeited third six, passes the turn. The loop wraps at most players.size()
            // times and stops at the first unfinished player. Example: with 4 players, index 3 and
            // player 0 finished, it moves to 0, then stops at 1.
            for (int turnC = 0; turnC < players.size(); turnC++) {
                // Wrapping to 0 from the last index keeps currentPlayerIndex within players.
                if (currentPlayerIndex == (players.size() - 1)) {
                    currentPlayerIndex = 0;
                } else {
                    currentPlayerIndex++;
                }
                if (players.get(currentPlayerIndex).rank <= 0) {
                    break;
                }
            }
        }

        // All finished check
        if (finishedRank > 0 && finishedRank == players.size() -1) {
            // The game ends when the second-to-last player finishes; the turn loop has by then
            // stopped on the one unranked card, which takes the last rank. Example with four
            // players: the third finisher is rank 3, the loop stops on the remaining card and it
            // becomes rank 4. With two players the first finisher ends the game.
            players.get(currentPlayerIndex).rank = players.size();

            if(getContext() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("game_name", "s&l");

                ((MainActivity) getActivity()).logEvent("game_finish", bundle);

                // The dialog's replay and change-players choices go to GameResultHandler, and the
                // dialog is made non-cancellable.
                GameCompleteDialog dialog = new GameCompleteDialog(getContext());

                dialog.listener  = new GameResultHandler(this);
                dialog.players = players;
                dialog.setCancelable(false);
                dialog.show();

                // The base interstitial is posted to show one second after the dialog appears.
                new Handler().postDelayed(new DelayedTask(this), 1000);
            }
        } else {
            // Play goes on with the player chosen above, or with the same player after a six that
            // stayed below 100.
            startTurn();
        }
    }

    /**
     * Starts direction * dp_20 to the side, slides back to 0 and reverses forever, so
     * rollDice must clear it. A value of +1 starts to the right and -1 starts to the left.
     */
    public final TranslateAnimation createSlideAnimation(int direction) {
        float moveDistance = getResources().getDimension(R.dimen.dp_20);
        float fromX = moveDistance * direction;
        float toX = 0f; // slide back to original position
        TranslateAnimation slideAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        slideAnimation.setDuration(500);
        slideAnimation.setRepeatMode(Animation.REVERSE);
        slideAnimation.setRepeatCount(Animation.INFINITE);
        return slideAnimation;
    }

    /**
     * Stops the current player's indicator and spins the given dice; the roll itself is deferred
     * into resultAnimation, which is handed to AnimationEndListener on that spin. The roll builds
     * the move steps and passes them to animateSteps with finishMove as its completion.
     */
    public final void rollDice(ImageView button) {
        if (currentPlayerIndex == 0) {
            turnIndicator1.clearAnimation();
            turnIndicator1.setAnimation(null);
            turnIndicator1.setVisibility(View.GONE);
        } else if (currentPlayerIndex == 1) {
            if (players.size() != 2) {
                turnIndicator2.clearAnimation();
                turnIndicator2.setAnimation(null);
                turnIndicator2.setVisibility(View.GONE);
            } else {
                turnIndicator3.clearAnimation();
                turnIndicator3.setAnimation(null);
                turnIndicator3.setVisibility(View.GONE);
            }
        } else if (currentPlayerIndex == 2) {
            turnIndicator3.clearAnimation();
            turnIndicator3.setAnimation(null);
            turnIndicator3.setVisibility(View.GONE);
        } else if (currentPlayerIndex == 3) {
            turnIndicator4.clearAnimation();
            turnIndicator4.setAnimation(null);
            turnIndicator4.setVisibility(View.GONE);
        }

     Runnable resultAnimation = () -> {
         if (random == null) {
             random = new Random();
         }
         // A token not yet on the board gets a six about half the time
         int value;
         // 51 of the 100 draws force a six and the other draws still roll 1 to 6, so an off-board
         // token rolls a six about 59% of the time (0.51 + 0.49 / 6).
         if(players.get(currentPlayerIndex).cell <=0 && random.nextInt(100) <= 50  ) {
             value =6;
         }else {
             value = random.nextInt(6) + 1;
         }

         ArrayList<MoveStep> steps = new ArrayList<>();
         PlayerCard p = players.get(currentPlayerIndex);
         int startCell = p.cell;
         int endCell = startCell + value;
         boolean justEntered = false;

         // A third six in a row forfeits the move
         boolean skipMove = false;
         // sixesInRow holds consecutive sixes that stay below 100. Any other roll, or a six reaching
         // 100 or more, resets it. The third six (sixesInRow 2) resets it and moves nothing.
         if (endCell < 100 && value == 6) {
             if (p.sixesInRow >= 2) {
                 p.sixesInRow = 0;
                 skipMove = true;
             } else {
                 p.sixesInRow++;
             }
         } else {
             p.sixesInRow = 0;
         }

         if (!skipMove) {
             // Entry puts the token on cell 1 whatever the six would reach. Off the board, any
             // other roll leaves endCell at 0, and a roll past 100 keeps the token where it is.
             // Example: from 97 a 5 gives 102, so the token stays on 97 with no walk steps; from
             // 95 a 5 lands exactly on 100.
             if (startCell == 0 && value == 6) {
                 p.cell = 1;
                 endCell = 1;
                 justEntered = true;
             } else {
                 if (startCell > 0 && endCell <= 100) p.cell = endCell;
                 else endCell = startCell;
             }


             if (endCell > 0) {
                 // One step per cell passed: from 12 a roll of 4 makes four 200 ms steps to 13,
                 // 14, 15 and 16, while entry makes a single 800 ms step to cell 1.
                 for (int c = startCell + 1; c <= endCell; c++) {
                     Board b = cellPositions.get(c);
                     MoveStep step = new MoveStep();
                     step.token = p.tokenView;
                     step.targetX = b.cellX;
                     step.targetY = b.cellY;

                     if (justEntered) {
                         step.isEnter = true;
                         step.duration = 800;
                     } else {
                         step.isWalk = true;
                         step.duration = 200;
                     }
                     steps.add(step);
                 }

                 // Ladder or snake on the landing cell
                 int nextCell = cellPositions.get(p.cell).jumpTarget;
                 // The jump is read from p.cell, the landing cell (or the unchanged cell after an
                 // overshoot), and replaces it, so finishMove and the capture check see the cell
                 // after the jump. It counts as a ladder when it leads above endCell and as a
                 // snake otherwise.
                 if (nextCell > 0) {
                     p.cell = nextCell;
                     Board b = cellPositions.get(p.cell);
                     MoveStep moveStep = new MoveStep();
                     moveStep.token = p.tokenView;
                     moveStep.targetX = b.cellX;
                     moveStep.targetY = b.cellY;
                     if (nextCell > endCell) {
                         moveStep.isLadder = true;
                     } else {
                         moveStep.isSnake = true;
                     }
                     moveStep.duration = 800;
                     steps.add(moveStep);
                 }

                 // Never on entry and never at 100. Only the first matching token of a different
                 // colour goes back to cell 0 and its recorded start, so it needs a six to
                 // re-enter.
                 if (captureRule && !justEntered) {
                     for (PlayerCard other : players) {
                         // The mover itself is passed over by the colour check, since its own cell
                         // always matches.
                         if (p.cell < 100 && p.cardColor != other.cardColor && p.cell == other.cell) {
                             other.cell = 0;
                             MoveStep capStep = new MoveStep();
                             capStep.token = other.tokenView;
                             capStep.targetX = other.posX;
                             capStep.targetY = other.posY;
                             capStep.isCaptured = true;
                             capStep.duration = 800;
                             steps.add(capStep);
                             break;
                         }
                     }
                 }
             }
         }

         // Steps are empty after a forfeited third six or a non-six off the board; then no token
         // is resized and animateSteps calls finishMove at once.
         if(steps.size() > 0) {
             // The first step's token is made a full cellSize square before it moves, since
             // onViewCreated set widths only.
             ImageView token = steps.get(0).token;
             ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) token.getLayoutParams();
             params.width = (int) cellSize;
             params.height = (int) cellSize;
             token.setLayoutParams(params);
         }


         int diceResource = 0;
         // value is always 1 to 6, so one of these cases always sets the face.
         switch (value) {
             case 1:
                 diceResource = R.drawable.dice1;
                 break;
             case 2:
                 diceResource = R.drawable.dice2;
                 break;
             case 3:
                 diceResource = R.drawable.dice3;
                 break;
             case 4:
                 diceResource = R.drawable.dice4;
                 break;
             case 5:
                 diceResource = R.drawable.dice5;
                 break;
             case 6:
                 diceResource = R.drawable.dice6;
                 break;
         }

         // The rolled face appears only when this runs, right before the steps start.
         button.setBackgroundResource(diceResource);
         animateSteps(steps, 0, GameFragment.this::finishMove);
     };

        // Set rolling dice image
        if(button != null) {

            // The spin is 2160 degrees, six full turns about the dice centre, while the dice grows
            // to 1.2 times; the AnimationSet gives both its 800 ms duration.
            button.setBackgroundResource(R.drawable.diceroll);
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f,
                    2160f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f
            );

            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);


            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setInterpolator(null);
            animationSet.setDuration(800);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(scaleAnimation);

            button.startAnimation(animationSet);
            animationSet.setAnimationListener(new AnimationEndListener(resultAnimation));
        }

    }

    /**
     * Plays steps one at a time: each step animates x and y together for its duration and plays
     * one sound, and its end listener calls this again with index + 1. Past the last index, or for
     * a null or empty list, it runs onComplete. A cancelled animator does not advance, so the
     * chain and onComplete stop there.
     */
    public final void animateSteps(ArrayList<MoveStep> steps, int index, Runnable onComplete) {
        if (steps == null || steps.size() <= index) {
            if (onComplete != null) onComplete.run();
            return;
        }
        MoveStep step = steps.get(index);
        // bringToFront keeps the moving token drawn above any token it passes.
        step.token.bringToFront();
        ObjectAnimator animY = ObjectAnimator.ofFloat(step.token, "y", step.targetY);
        ObjectAnimator animX = ObjectAnimator.ofFloat(step.token, "x", step.targetX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(step.duration);
        animatorSet.playTogether(animX, animY);
        animatorSet.start();

        // Each step built in rollDice has exactly one flag set, so exactly one sound plays per
        // step.
        if (step.isLadder) {
            SoundManager.getInstance().playSound(SoundManager.getInstance().ladderUpSound);
        } else if (step.isCaptured) { // For token capture
            SoundManager.getInstance().playSound(SoundManager.getInstance().tokenCutSound); // Play token cut sound
        } else if (step.isSnake) {
            SoundManager.getInstance().playSound(SoundManager.getInstance().snakeHitSound); // Play snake hiss
        } else if (step.isWalk) {
            SoundManager.getInstance().playSound(SoundManager.getInstance().tokenMoveSound);
        } else if (step.isEnter) { // If token just enters the board
            SoundManager.getInstance().playSound(SoundManager.getInstance().tokenStartSound); // Play token start sound
        }



        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation) {
                animateSteps(steps, index + 1, onComplete);
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up and bound in onViewCreated.
        return inflater.inflate(R.layout.game_screen_layout, container, false);
    }


    /**
     * GameResultHandler implements this, and finishMove sets one as the game-complete dialog's
     * listener.
     */
    public interface GameResultCallback{
         void onReplay();
         void onChangePlayers();
    }

    public static void onDialogClick(DialogInterface dialog, int pos){}

}
