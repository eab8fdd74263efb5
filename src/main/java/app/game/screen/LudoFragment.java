package app.game.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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

import app.dialog.GameCompleteDialog;
import app.ads.AdManager;
import app.ludo.Board;
import app.ludo.BoardView;
import app.ludo.Move;
import app.ludo.MovePlanner;
import app.ludo.Piece;
import app.ludo.Player;
import app.ludo.PlayerCard;
import app.ludo.StepComparator;
import app.ludo.Tile;
import app.settings.SoundManager;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LudoFragment extends Fragment {
    public static String TAG = "GameScreenLudo";
    /**
     * Cell number to {row, column} on the 15x15 grid, already rotated by buildCellMap for the
     * current boardRotation. The map is static, so every instance shares it; onDestroyView clears
     * and nulls it, and buildCellMap then rebuilds it from its fixed table.
     */
    public static HashMap<Integer, int[]> cellCoords;
    /**
     * Cell number to the {x, y} pixel corner where a token for that cell is placed, derived from
     * cellCoords by recomputeCoords. Base cells 77 to 92 carry an extra half-cell shift. Null
     * until the first recompute and again after onDestroyView.
     */
    public static HashMap<Integer, int[]> pixelCoords;
    /**
     * Colour of players[0], copied in onViewCreated. It chooses the board rotation there, and
     * refreshBoard uses it to find the player who moves first.
     */
    public Player.Color startColor;
    public ImageView boardImage;
    public FrameLayout tokensParent;
    /**
     * Largest multiple of 15 that fits both the screen width and the screen height minus four dice
     * backgrounds, so cellSize divides it exactly.
     */
    public int boardWidth;
    public View player1Dice, player2Dice, player3Dice, player4Dice;
    public ImageView diceBackground1, diceBackground2, diceBackground3, diceBackground4;
    public TextView playerName1, playerName2, playerName3, playerName4;
    public TextView rankText1, rankText2, rankText3, rankText4;
    public ImageView turnIndicator1, turnIndicator2, turnIndicator3, turnIndicator4;
    /**
     * Board image rotation in degrees, set by rotateBoardTo from onViewCreated to 90, 180 or 270,
     * or left at 0. It decides how buildCellMap turns the grid, which dice slot belongs to each
     * colour and which way base cells shift.
     */
    public float boardRotation;
    // move that sends a captured token back to its base
    public Move pendingMove;
    /**
     * Move being carried out for the current roll. applyMove commits it, and finishMoveEffects
     * reads its type for the confetti and then clears it.
     */
    public Move selectedMove;
    /**
     * When true, playRolledTurn checks the roll history and forfeits the turn on a run that breaks
     * the rule. Which check is used depends on sixesLimit.
     */
    public boolean threeSixesRule;
    public int boardHeight;
    /**
     * Set to 6 in onViewCreated. With 6, playRolledTurn uses rolledThreeSixes; any other value
     * makes it use rolledMultipleOnes.
     */
    public int sixesLimit;
    /**
     * Tokens per player. A player whose homePieces() reaches this count finishes in
     * finishMoveEffects, and noTokenOnTrack compares against it.
     */
    public int tokenCount;
    /**
     * True while a human has several movable tokens pulsing and must tap one. tryHumanMove acts
     * only while it is set, and advanceTurn clears it.
     */
    public boolean choosingMove;
    /**
     * Shared game model: players, board tiles, dice value, roll history and the canRoll and
     * hasRolled flags that gate each phase of a turn.
     */
    public MovePlanner gameState;

    /**
     * View for each piece, keyed "colourOrdinal_pieceNumber". For example, piece 3 of the colour
     * with ordinal 2 is "2_3". refreshTokenViews rebuilds it from scratch.
     */
    public HashMap<String, ImageView> tokenViewMap;

    //board 15*15
    public int cellSize;

    // captured token on its way back, and the token being moved
    public volatile Piece pendingToken;
    public volatile Piece selectedToken;

    public int reserved;

    public BoardView boardView;
    public Player[] players;
    /**
     * restored makes the sizing callback start fresh even with a bundle, and is then reset.
     * timerPaused is set by onStop so onStart restarts the timer. suspended is set by onPause and
     * defers playRolledTurn. moveLocked blocks tryHumanMove until a roll ends. rotating is set by
     * rotateBoardTo and cleared once refreshBoard has laid out the board.
     */
    public boolean restored, timerPaused, suspended, moveLocked, rotating;
    /**
     * Set when playRolledTurn is called while suspended, so that onResume() can replay it.
     */
    public boolean pendingPlay = false;
    /**
     * Single Timer started by startMoveTimer, which always cancels and replaces it, and stopped by
     * cancelMoveTimer, onStop, onDestroyView and showResults.
     */
    public Timer moveTimer;
    /**
     * Pulse animators for the tokens a human may pick. clearAnimations removes their listeners,
     * ends them and empties the list.
     */
    public ArrayList<AnimatorSet> activeAnimations = new ArrayList<>();
    /**
     * True from animateDiceRoll until onDiceSpinEnd. refreshBoard uses it to finish a roll whose
     * spin was cut off.
     */
    public boolean rollAnimating;
    /**
     * Absorbs one onResume() call after a repeated suspend.
     */
    public boolean skipResume;
    /**
     * Set in onDestroyView and reset in onViewCreated.
     */
    public boolean viewDestroyed;

    // click listeners
    public View.OnClickListener diceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps are ignored on hidden dice or while getContext() is null.
            if (getContext() != null) {
                if (view.getVisibility() == View.VISIBLE)
                    handleDiceTap(LudoFragment.this, view);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.game_screen_layout_ludo, viewGroup, false);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Default rules: six is the limit for the repeat-roll check, four tokens per player, and
        // that check is on.
        sixesLimit = 6;
        tokenCount = 4;
        threeSixesRule = true;
        // The container with id dump receives the BoardView created below. The board image itself
        // stays in the layout as the sized and rotated background.
        FrameLayout fragmentContainer = (FrameLayout) view.findViewById(R.id.dump);
        boardImage = view.findViewById(R.id.board_image);
        tokensParent = view.findViewById(R.id.tokensParent);
        player2Dice = view.findViewById(R.id.player2Dice);
        player3Dice = view.findViewById(R.id.player3Dice);
        player1Dice = view.findViewById(R.id.player1Dice);
        player4Dice = view.findViewById(R.id.player4Dice);
        diceBackground1 = view.findViewById(R.id.player1Dicebg);
        diceBackground2 = view.findViewById(R.id.player2Dicebg);
        diceBackground3 = view.findViewById(R.id.player3Dicebg);
        diceBackground4 = view.findViewById(R.id.player4Dicebg);
        playerName1 = view.findViewById(R.id.player1Name);
        playerName2 = view.findViewById(R.id.player2Name);
        playerName3 = view.findViewById(R.id.player3Name);
        playerName4 = view.findViewById(R.id.player4Name);
        rankText1 = view.findViewById(R.id.player1NameRankTxt);
        rankText2 = view.findViewById(R.id.player2NameRankTxt);
        rankText3 = view.findViewById(R.id.player3NameRankTxt);
        rankText4 = view.findViewById(R.id.player4NameRankTxt);
        turnIndicator1 = view.findViewById(R.id.player_1_turn);
        turnIndicator2 = view.findViewById(R.id.player_2_turn);
        turnIndicator3 = view.findViewById(R.id.player_3_turn);
        turnIndicator4 = view.findViewById(R.id.player_4_turn);
        player2Dice.setOnClickListener(diceClickListener);
        player3Dice.setOnClickListener(diceClickListener);
        player1Dice.setOnClickListener(diceClickListener);
        player4Dice.setOnClickListener(diceClickListener);
        // BoardView gets boardCallbacks, which is already set because field initialisers run
        // before onViewCreated.
        boardView = new BoardView(getContext());
        boardView.setCallBacks(boardCallbacks);
        fragmentContainer.addView(boardView);
        // The image stays hidden until refreshBoard shows it at its final size.
        boardImage.setVisibility(View.INVISIBLE);
        selectedToken = null;
        pendingToken = null;
        pendingMove = null;
        viewDestroyed = false;
        // players must be set and non-empty, or startColor must already hold a value, because the
        // switch below dereferences startColor.
        if (players != null && players.length > 0) {
            startColor = players[0].color;
        }
        // Rotation is (4 - ordinal) * 90 degrees, so ordinal 1 gives 270, 2 gives 180 and 3 gives
        // 90. Ordinal 0 keeps rotation 0. The first player's colour therefore always lands in the
        // same screen position.
        switch (startColor.ordinal()) {
            case 1:
                rotateBoardTo(270f);
                break;
            case 2:
                rotateBoardTo(180f);
                break;
            case 3:
                rotateBoardTo(90f);
                break;
        }
        // The planner receives whatever cellSize holds at this moment; the post callback below
        // computes the value for the current board size.
        gameState = new MovePlanner(cellSize);
        int noOfCp = 0;
        if (players != null) {
            for (Player player : players) {
                if (player.type.equals(Player.PlayerType.COMPUTER)) {
                    noOfCp++;
                }
                // Every player starts with the worst rank, players.length. Finishers later receive
                // the planner's nextRank in finishMoveEffects or advanceTurn.
                player.rank = players.length;
                gameState.addPlayer(player);
            }
        }
        // allHuman is 1 only when no computer player exists. applyMove counts humanKills and
        // computerKills only when it is 0.
        gameState.allHuman = noOfCp > 0 ? 0 : 1;

        // With two players, slots 2 and 4 are hidden; with three, slot 4 is hidden. A players
        // array of length 1 or 4 leaves all four slots visible.
        if (players.length == 2) {
            player2Dice.setVisibility(View.GONE);
            diceBackground2.setVisibility(View.GONE);
            playerName2.setVisibility(View.GONE);
            player4Dice.setVisibility(View.GONE);
            diceBackground4.setVisibility(View.GONE);
            playerName4.setVisibility(View.GONE);
        }
        if (players.length == 3) {
            player4Dice.setVisibility(View.GONE);
            diceBackground4.setVisibility(View.GONE);
            playerName4.setVisibility(View.GONE);
        }

        // Posted so the view hierarchy is attached before the activity's display metrics and
        // resources are read.
        boardImage.post(() -> {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            // Vertical room left after four dice backgrounds. For example, a 2000 px tall screen
            // with 200 px backgrounds leaves 1200, and a 1080 px wide screen then gives a 1080
            // board.
            int offset = height - (int) getResources().getDimension(R.dimen.dice_bg_size) * 4;
            boardWidth = Math.min(offset, width);
            // shrink the board until it divides into 15 cells
            for (int i = 0; i < 16; i++) {
                if (boardWidth % 15 != 0) {
                    boardWidth--;
                } else {
                    break;
                }
            }

            // Keeps the board square so rows and columns share one cellSize.
            boardHeight = boardWidth;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) boardImage.getLayoutParams();
            layoutParams.width = boardWidth;
            layoutParams.height = boardHeight;
            boardImage.setLayoutParams(layoutParams);
            boardImage.setBackgroundResource(R.drawable.ludo_board);
            cellSize = boardWidth / 15;
            // A saved bundle without restored resumes the old planner, replaying the interrupted
            // step if the game had started. Anything else starts a new game and clears restored so
            // the next recreation takes the resume path.
            if (bundle != null && !restored) {
                if (gameState != null) {
                    if (gameState.started) {
                        refreshBoard(true);
                    } else {
                        refreshBoard(false);
                    }
                }
            } else {
                refreshBoard(false);
                if (restored)
                    restored = false;
            }
        });

        // Shows the pending home interstitial and preloads the next one.
        AdManager.getInstance(getActivity()).showHomeInterstitial();
        AdManager.getInstance(getActivity()).loadBaseInterstitial();

        // Scans for any computer player; this is the same test as noOfCp > 0 above and only feeds
        // the analytics bundle.
        boolean isComputerPresent = false;
        if (players != null) {
            int length = players.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                if (players[i].type.equals(Player.PlayerType.COMPUTER)) {
                    isComputerPresent = true;
                    break;
                }
                i++;
            }
        }
        // game_started event with the player count, the game name and COMP or PLAYER depending on
        // whether a computer takes part.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("noOfPlayer", players.length);
        bundle1.putString("game_name", "ludo");
        bundle1.putString("g_type", isComputerPresent ? "COMP" : "PLAYER");
        ((MainActivity) getActivity()).logEvent("game_started", bundle1);
    }

    /**
     * Returns true when the view is one of the four dice. Every slot routes to onDiceTapped,
     * whichever one was tapped.
     */
    public static boolean handleDiceTap(LudoFragment fragment, View view) {
        int id = view.getId();
        boolean z;
        switch (id) {
            case R.id.player1Dice:
            case R.id.player2Dice:
            case R.id.player3Dice:
            case R.id.player4Dice:
                fragment.onDiceTapped();
                z = true;
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    /**
     * Matches the DialogInterface.OnClickListener onClick signature and does nothing with the
     * click.
     */
    public static void ignoreDialog(DialogInterface dialogInterface, int i) {
    }

    // lifecycle
    @Override
    public void onPause() {
        // The first call sets suspended. A further call while already suspended sets skipResume,
        // so the next onResume() leaves suspended unchanged.
        super.onPause();
        if (!suspended) {
            suspended = true;
        } else {
            skipResume = true;
        }
    }

    @Override
    public void onResume() {
        // Clears suspended and runs any computer turn that playRolledTurn deferred. When
        // skipResume is set it only clears that flag.
        super.onResume();
        if (!skipResume) {
            suspended = false;
            // Cleared before the replay. suspended is already false here, so playRolledTurn runs
            // instead of deferring again.
            if (pendingPlay) {
                pendingPlay = false;
                playRolledTurn();
            }
        } else {
            skipResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the move timer only if onStop() stopped it, then recomputes pixel coordinates and
        // lays out the tokens again. Any exception is printed and ignored.
        if (gameState != null && timerPaused) {
            timerPaused = false;
            startMoveTimer();
        }
        try {
            recomputeCoords();
            if (gameState != null) {
                // Piece coordinates are refreshed after the new pixel map so that layoutTokens
                // places views at the current board location.
                gameState.refreshPieceCoords();
                if (boardView != null) {
                    boardView.invalidate();
                }
                layoutTokens(boardRotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MovePlanner planner = gameState;
        // The timer stops only while more than one player is active, and timerPaused lets onStart()
        // restart it.
        if (planner != null && planner.hasMultipleActive()) {
            timerPaused = true;
            cancelMoveTimer();
        }
    }

    /**
     * The current player must have token views in tokenViewMap; getTokenView returns null when the
     * map is unset, and the scale calls would then fail.
     */
    public final void clearAnimations() {
        if (gameState.currentPlayer() != null) {
            if (this.activeAnimations != null) {
                for (AnimatorSet animatorSet : this.activeAnimations) {
                    // Listeners are removed before end() so no completion callback runs while the
                    // pulses are torn down.
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                    animatorSet.cancel();
                }
                this.activeAnimations.clear();
            }
            // Only the current player's tokens are restored to scale 1 and unhighlighted, since
            // only they are pulsed by playRolledTurn.
            for (Piece piece : gameState.currentPlayer().pieces) {
                ImageView tokenView = getTokenView(piece);
                tokenView.setScaleX(1f);
                tokenView.setScaleY(1f);
                piece.highlighted = false;
            }
        }
    }

    public final void refreshTokenViews() {
        // Every view is replaced, so any pulse animators still holding old views no longer affect
        // what is on screen.
        tokenViewMap = new HashMap<>();
        int i = cellSize;
        List<Player> players = gameState.players;

        FrameLayout frameLayout = this.tokensParent;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
        for (int i2 = 0; i2 < players.size(); i2++) {
            Player player = players.get(i2);
            for (int i3 = 0; i3 < player.pieces.length; i3++) {
                int i4 = 0;

                // Colour ordinals 0 to 3 are red, green, yellow and blue here, as in toColorChoice.
                switch (player.color.ordinal()) {
                    case 0:
                        i4 = R.drawable.red_token;
                        break;
                    case 1:
                        i4 = R.drawable.green_token;
                        break;
                    case 2:
                        i4 = R.drawable.yellow_token;
                        break;
                    case 3:
                        i4 = R.drawable.blue_token;
                        break;
                }
                ImageView view = new ImageView(getContext());
                view.setBackgroundResource(i4);
                // Each token starts at one full cell. layoutTokens later shrinks tokens that share
                // a cell.
                view.setLayoutParams(new FrameLayout.LayoutParams(i, i));
                view.setId((int) (System.currentTimeMillis() * 1000));
                tokensParent.addView(view);
                // The key format must match getTokenView, which builds the same string from a
                // piece's colour ordinal and number.
                tokenViewMap.put(player.color.ordinal() + "_" + player.pieces[i3].number, view);
            }
        }
        // Positions the fresh views at once; without this they would all sit at the container's
        // top-left corner.
        layoutTokens(boardRotation);
    }

    /**
     * Stops the timer and shows the final table. Cards are ranked 1 to 4 by position after sorting
     * with PlayerOrderComparator, which orders the players by their stored rank.
     */
    public final void showResults() {
        cancelMoveTimer();
        // Sorting a copy leaves gameState.players in turn order.
        ArrayList arrayList = new ArrayList<>(gameState.players);
        Collections.sort(arrayList, new PlayerOrderComparator());
        ArrayList<PlayerCard> arrayList2 = new ArrayList<>();
        // One card per player up to four, each given rank 1 to 4 in sorted order rather than the
        // player's stored rank value.
        if (arrayList.size() >= 1) {
            PlayerCard playerCard = new PlayerCard();
            playerCard.label = ((Player) arrayList.get(0)).name;
            playerCard.cardColor = toColorChoice(((Player) arrayList.get(0)).color);
            playerCard.rank = 1;
            playerCard.kind = toPlayerKind(((Player) arrayList.get(0)).type);
            arrayList2.add(playerCard);
        }
        if (arrayList.size() >= 2) {
            PlayerCard playerCard2 = new PlayerCard();
            playerCard2.label = ((Player) arrayList.get(1)).name;
            playerCard2.cardColor = toColorChoice(((Player) arrayList.get(1)).color);
            playerCard2.rank = 2;
            playerCard2.kind = toPlayerKind(((Player) arrayList.get(1)).type);
            arrayList2.add(playerCard2);
        }
        if (arrayList.size() >= 3) {
            PlayerCard playerCard3 = new PlayerCard();
            playerCard3.label = ((Player) arrayList.get(2)).name;
            playerCard3.cardColor = toColorChoice(((Player) arrayList.get(2)).color);
            playerCard3.kind = toPlayerKind(((Player) arrayList.get(2)).type);
            playerCard3.rank = 3;
            arrayList2.add(playerCard3);
        }
        if (arrayList.size() >= 4) {
            PlayerCard playerCard4 = new PlayerCard();
            playerCard4.label = ((Player) arrayList.get(3)).name;
            playerCard4.cardColor = toColorChoice(((Player) arrayList.get(3)).color);
            playerCard4.kind = toPlayerKind(((Player) arrayList.get(3)).type);
            playerCard4.rank = 4;
            arrayList2.add(playerCard4);
        }
        // Sound, analytics and the dialog run only while the fragment is attached; the timer is
        // cancelled either way.
        if (getContext() != null) {
            SoundManager instance = SoundManager.getInstance();
            instance.playSound(instance.gameOverSound);
            Bundle bundle = new Bundle();
            bundle.putString("game_name", "ludo");
            ((MainActivity) getActivity()).logEvent("game_finish", bundle);
            GameCompleteDialog gameCompleteDialog = new GameCompleteDialog(getContext());
            // ReplayListener handles the dialog's buttons. The dialog cannot be cancelled, so one
            // of its actions must close it.
            gameCompleteDialog.listener = new ReplayListener(this);
            gameCompleteDialog.players = arrayList2;
            gameCompleteDialog.setCancelable(false);
            gameCompleteDialog.show();
            // The interstitial shows one second after the dialog opens.
            new Handler().postDelayed(new ShowInterstitialTask(this), 1000);
        }
    }

    // ui
    public final int diceFaceResource() {
        // Maps diceValue 2 to 6 to their faces. Any other value, including the 0 that advanceTurn
        // stores before a roll, shows dice1.
        int i = gameState.diceValue;
        if (i == 2) {
            return R.drawable.dice2;
        }
        if (i == 3) {
            return R.drawable.dice3;
        }
        if (i == 4) {
            return R.drawable.dice4;
        }
        if (i == 5) {
            return R.drawable.dice5;
        }
        return i != 6 ? R.drawable.dice1 : R.drawable.dice6;
    }

    // coords
    public final void recomputeCoords() {
        // The old map is emptied and dropped first, so pixelCoords stays null when cellCoords is
        // null.
        HashMap<Integer, int[]> hashMap = pixelCoords;
        if (hashMap != null) {
            if (!hashMap.isEmpty()) {
                pixelCoords.clear();
            }
            pixelCoords = null;
        }
        HashMap<Integer, int[]> hashMap2 = cellCoords;
        if (hashMap2 != null) {
            pixelCoords = new HashMap<>();
            // The back-button height is subtracted from the board's window top to turn window
            // coordinates into tokensParent coordinates.
            int backButtonSize = (int) getResources().getDimension(R.dimen.setting_back_btn_size);
            int[] location = new int[2];
            boardImage.getLocationInWindow(location);
            int top = location[1] - backButtonSize;
            int left = location[0];
            // Each cell's corner is its column times cellSize plus the board's left edge, and its
            // row times cellSize plus the adjusted top. For example, with cellSize 72, board at
            // (0, 300) and a 100 px back button, cell 1 at {13, 6} becomes (432, 1136).
            for (Integer key : hashMap2.keySet()) {
                HashMap<Integer, int[]> hashMap3 = pixelCoords;
                int[] point = new int[2];
                int[] coord = cellCoords.get(key);
                point[0] = (coord[1] * cellSize) + left;
                point[1] = (coord[0] * cellSize) + top;
                // base cells are shifted by half a cell towards the base centre
                switch (key) {
                    case 77:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 4);
                                    break;
                                } else {
                                    rotateCell(point, 3);
                                    break;
                                }
                            } else {
                                rotateCell(point, 2);
                                break;
                            }
                        } else {
                            rotateCell(point, 1);
                            break;
                        }
                    case 78:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 3);
                                    break;
                                } else {
                                    rotateCell(point, 2);
                                    break;
                                }
                            } else {
                                rotateCell(point, 1);
                                break;
                            }
                        } else {
                            rotateCell(point, 4);
                            break;
                        }
                    case 79:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 2);
                                    break;
                                } else {
                                    rotateCell(point, 1);
                                    break;
                                }
                            } else {
                                rotateCell(point, 4);
                                break;
                            }
                        } else {
                            rotateCell(point, 3);
                            break;
                        }
                    case 80:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 1);
                                    break;
                                } else {
                                    rotateCell(point, 4);
                                    break;
                                }
                            } else {
                                rotateCell(point, 3);
                                break;
                            }
                        } else {
                            rotateCell(point, 2);
                            break;
                        }
                    case 81:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 1);
                                    break;
                                } else {
                                    rotateCell(point, 4);
                                    break;
                                }
                            } else {
                                rotateCell(point, 3);
                                break;
                            }
                        } else {
                            rotateCell(point, 2);
                            break;
                        }
                    case 82:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 2);
                                    break;
                                } else {
                                    rotateCell(point, 1);
                                    break;
                                }
                            } else {
                                rotateCell(point, 4);
                                break;
                            }
                        } else {
                            rotateCell(point, 3);
                            break;
                        }
                    case 83:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 3);
                                    break;
                                } else {
                                    rotateCell(point, 2);
                                    break;
                                }
                            } else {
                                rotateCell(point, 1);
                                break;
                            }
                        } else {
                            rotateCell(point, 4);
                            break;
                        }
                    case 84:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 4);
                                    break;
                                } else {
                                    rotateCell(point, 3);
                                    break;
                                }
                            } else {
                                rotateCell(point, 2);
                                break;
                            }
                        } else {
                            rotateCell(point, 1);
                            break;
                        }
                    case 85:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 2);
                                    break;
                                } else {
                                    rotateCell(point, 1);
                                    break;
                                }
                            } else {
                                rotateCell(point, 4);
                                break;
                            }
                        } else {
                            rotateCell(point, 3);
                            break;
                        }
                    case 86:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 1);
                                    break;
                                } else {
                                    rotateCell(point, 4);
                                    break;
                                }
                            } else {
                                rotateCell(point, 3);
                                break;
                            }
                        } else {
                            rotateCell(point, 2);
                            break;
                        }
                    case 87:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 4);
                                    break;
                                } else {
                                    rotateCell(point, 3);
                                    break;
                                }
                            } else {
                                rotateCell(point, 2);
                                break;
                            }
                        } else {
                            rotateCell(point, 1);
                            break;
                        }
                    case 88:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 3);
                                    break;
                                } else {
                                    rotateCell(point, 2);
                                    break;
                                }
                            } else {
                                rotateCell(point, 1);
                                break;
                            }
                        } else {
                            rotateCell(point, 4);
                            break;
                        }
                    case 89:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 3);
                                    break;
                                } else {
                                    rotateCell(point, 2);
                                    break;
                                }
                            } else {
                                rotateCell(point, 1);
                                break;
                            }
                        } else {
                            rotateCell(point, 4);
                            break;
                        }
                    case 90:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 4);
                                    break;
                                } else {
                                    rotateCell(point, 3);
                                    break;
                                }
                            } else {
                                rotateCell(point, 2);
                                break;
                            }
                        } else {
                            rotateCell(point, 1);
                            break;
                        }
                    case 91:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 1);
                                    break;
                                } else {
                                    rotateCell(point, 4);
                                    break;
                                }
                            } else {
                                rotateCell(point, 3);
                                break;
                            }
                        } else {
                            rotateCell(point, 2);
                            break;
                        }
                    case 92:
                        if (boardRotation != 90f) {
                            if (boardRotation != 180f) {
                                if (boardRotation != 270f) {
                                    rotateCell(point, 2);
                                    break;
                                } else {
                                    rotateCell(point, 1);
                                    break;
                                }
                            } else {
                                rotateCell(point, 4);
                                break;
                            }
                        } else {
                            rotateCell(point, 3);
                            break;
                        }
                    default:
                        break;
                }
                // hashMap3 is the pixelCoords instance created above, so each point lands in the
                // new map.
                hashMap3.put(key, point);
            }
        }
        // Pieces and their views are moved to the new pixels right away, and BoardView is redrawn.
        if (gameState != null) {
            gameState.refreshPieceCoords();
            layoutTokens(boardRotation);
            boardView.invalidate();
        }
    }

    /**
     * Runs when the dice spin ends. It unlocks input, marks the roll done and lets
     * playRolledTurn choose the move.
     */
    public final void onDiceSpinEnd() {
        if (gameState != null) {
            moveLocked = false;
            rollAnimating = false;
            gameState.hasRolled = true;
            playRolledTurn();
            boardView.invalidate();
        }
    }

    // moves
    public final void onDiceTapped() {
        // A roll starts only while more than one player is active, the screen is not paused, the
        // current player is human and canRoll is set. Computer turns never roll through this path.
        if (gameState.hasMultipleActive() && !suspended) {
            Player current = gameState.currentPlayer();
            if (current != null && current.type.equals(Player.PlayerType.HUMAN)) {
                if (gameState.canRoll) {
                    rollDice();
                }
            }
        }
    }

    /**
     * Needs pendingMove from applyMove. Without it, this only clears pendingToken and leaves the
     * turn unfinished.
     */
    public final void completeCapture() {
        if (gameState.currentPlayer() != null) {
            pendingToken = null;
            MovePlanner planner = gameState;
            Move move = pendingMove;
            boolean z = false;

            if (move != null) {
                // The captured piece moves from the tile it was hit on (fromPos) to its base tile
                // (toPos).
                Tile tile = planner.board.getTile(move.fromPos);
                Tile tile2 = planner.board.getTile(move.toPos);
                Piece removePiece = tile.removePiece(move.piece);
                // Flags are reset on the planner's copy of the piece, found by colour and number,
                // not on the object stored in the tile.
                Piece findPiece = removePiece != null ? planner.findPiece(removePiece.color, removePiece.number) : null;
                if (findPiece != null) {
                    findPiece.atHome = false;
                    findPiece.onTrack = false;
                    findPiece.inBase = true;
                    // steps and distance return to 0, so the piece must start again from its base.
                    findPiece.steps = 0;
                    findPiece.distance = 0;
                    findPiece.position = tile2.index;
                    tile2.pieces.add(findPiece);
                }
                z = true;
            }
            if (z) {
                pendingMove = null;
                finishMoveEffects();
                // The capturer's gotKill was set in applyMove, so advanceTurn keeps the turn with
                // the same player.
                advanceTurn(gameState.currentPlayer(), false);
                boardView.invalidate();
            }
        }
    }

    /**
     * Chooses and starts the move for the die just rolled, for computer and human players alike.
     * While suspended it only sets pendingPlay, and onResume() calls it again.
     */
    public final void playRolledTurn() {
        if (suspended) {
            pendingPlay = true;
            return;
        }
        MovePlanner planner = gameState;
        // Nothing happens until a roll has finished and set hasRolled.
        if (planner.hasRolled) {
            Player player = planner.currentPlayer();
            if (player != null) {
                boolean z = false;
                if (threeSixesRule) {
                    MovePlanner planner2 = gameState;
                    // If the rule trips, the else branch at the end forfeits the turn and passes
                    // it after 300 ms without moving anything.
                    if (sixesLimit == 6 ? planner2.rolledThreeSixes() : planner2.rolledMultipleOnes()) {
                        z = true;
                    }
                }
                if (!z) {
                    if (player.type.equals(Player.PlayerType.COMPUTER)) {
                        // A computer whose tokens are all home forfeits at once.
                        if (player.homePieces().length < this.tokenCount) {
                            List<Move> movesFor = gameState.movesFor(player);
                            // No candidate moves at all passes the turn immediately. Candidates
                            // that are all UNMOVABLE pass it after the 300 ms delay.
                            if (!movesFor.isEmpty()) {
                                List<Move> filterMovable = filterMovable(movesFor);
                                choosingMove = false;
                                if (filterMovable.isEmpty()) {
                                    // scoreBonus grows on each forfeited roll while no token is on
                                    // the track, and is reset to 0 whenever a move is made.
                                    if (noTokenOnTrack()) {
                                        gameState.currentPlayer().scoreBonus++;
                                    }
                                    gameState.currentPlayer().turnForfeited = true;
                                    scheduleAdvanceTurn(player);
                                } else {
                                    MovePlanner planner3 = gameState;
                                    // With smartAi, the list is ordered by StepComparator and its
                                    // first entry is the default choice. Without it, a uniformly
                                    // random movable move is taken.
                                    if (planner3.smartAi) {
                                        Collections.sort(filterMovable, new StepComparator(planner3));
                                    }
                                    choosingMove = false;
                                    Move move;
                                    MovePlanner planner4 = gameState;
                                    if (!planner4.smartAi) {
                                        int size3 = filterMovable.size();
                                        Random random = new Random();
                                        random.nextInt(100);
                                        move = filterMovable.get(random.nextInt(size3));
                                    } else {
                                        // On a six with several options, the first sorted move
                                        // whose piece has 0 steps is preferred. If none qualifies,
                                        // the first sorted move stands.
                                        if (planner4.diceValue != 6 || filterMovable.size() <= 1) {
                                            move = filterMovable.get(0);
                                        } else {
                                            // on a six prefer bringing a token out of base
                                            move = filterMovable.get(0);
                                            Iterator<Move> it = filterMovable.iterator();
                                            while (true) {
                                                if (!it.hasNext()) {
                                                    break;
                                                }
                                                Move next = it.next();
                                                if (next.piece.steps == 0) {
                                                    move = next;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    gameState.currentPlayer().scoreBonus = 0;
                                    this.selectedMove = move;
                                    MovePlanner planner5 = gameState;
                                    Piece piece = move.piece;
                                    // The planner's own piece is animated. Its pathHistory
                                    // receives the move's cells, which animateTokenStep walks one
                                    // by one.
                                    this.selectedToken = planner5.findPiece(piece.color, piece.number);
                                    this.selectedToken.pathHistory.addAll(move.steps);
                                    if (this.selectedToken.movable) {
                                        clearMoveFlags(player);
                                    }
                                    // All of the player's movable flags are cleared before the
                                    // walk starts.
                                    clearMoveFlags(player);
                                    // Mode 0 walks forward and calls applyMove when the path runs
                                    // out.
                                    animateTokenStep(this.selectedToken, null, 0);
                                }
                            } else {
                                choosingMove = false;
                                if (noTokenOnTrack()) {
                                    gameState.currentPlayer().scoreBonus++;
                                }
                                gameState.currentPlayer().turnForfeited = true;
                                advanceTurn(player, false);
                            }
                        } else {
                            choosingMove = false;
                            gameState.currentPlayer().turnForfeited = true;
                            advanceTurn(player, false);
                        }
                    } else {
                        // Human moves get the same filtering. None left forfeits with a delay,
                        // exactly one is played at once, and several are offered for a tap.
                        List<Move> humanMoves = gameState.movesFor(player);
                        ArrayList<Move> filterMovable2 = (ArrayList<Move>) filterMovable(humanMoves);
                        int size4 = filterMovable2.size();
                        if (size4 <= 0) {
                            choosingMove = false;
                            if (noTokenOnTrack()) {
                                gameState.currentPlayer().scoreBonus++;
                            }
                            gameState.currentPlayer().turnForfeited = true;
                            scheduleAdvanceTurn(player);
                        } else {
                            gameState.currentPlayer().scoreBonus = 0;
                            if (size4 != 1) {
                                // several choices: pulse the movable tokens and wait for a tap
                                for (Move next2 : filterMovable2) {
                                    Piece piece2 = next2.piece;
                                    if (getContext() != null) {
                                        if (pixelCoords != null && !pixelCoords.isEmpty()) {
                                            ImageView tokenView = getTokenView(piece2);
                                            // Each candidate pulses between scale 1 and 1.5 on a
                                            // 700 ms reversing loop, only once pixelCoords exists.
                                            // The animator is stored so clearAnimations can stop
                                            // it.
                                            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(tokenView, View.SCALE_X, new float[]{1.5f});
                                            ofFloat.setRepeatMode(ObjectAnimator.REVERSE);
                                            ofFloat.setRepeatCount(ObjectAnimator.INFINITE);
                                            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(tokenView, View.SCALE_Y, new float[]{1.5f});
                                            ofFloat2.setRepeatMode(ObjectAnimator.REVERSE);
                                            ofFloat2.setRepeatCount(ObjectAnimator.INFINITE);
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            animatorSet.setDuration(700);
                                            animatorSet.play(ofFloat).with(ofFloat2);
                                            this.activeAnimations.add(animatorSet);
                                            animatorSet.start();
                                        }
                                    }
                                    MovePlanner planner6 = gameState;
                                    Piece piece3 = next2.piece;
                                    // highlighted is set even without a pulse; layoutTokens keeps
                                    // highlighted tokens at full cell size.
                                    planner6.findPiece(piece3.color, piece3.number).highlighted = true;
                                }
                                choosingMove = true;
                                // Relayout applies the full size to highlighted tokens sharing a
                                // cell.
                                layoutTokens(boardRotation);
                            } else {
                                choosingMove = false;
                                // A single option is played without waiting for a tap, following
                                // the same steps as the computer path.
                                this.selectedMove = filterMovable2.get(0);
                                this.selectedToken = gameState.findPiece(filterMovable2.get(0).piece.color, filterMovable2.get(0).piece.number);
                                this.selectedToken.pathHistory.addAll(filterMovable2.get(0).steps);
                                if (this.selectedToken.movable) {
                                    clearMoveFlags(player);
                                }
                                clearMoveFlags(player);
                                animateTokenStep(this.selectedToken, null, 0);
                            }
                        }
                    }
                } else {
                    choosingMove = false;
                    gameState.currentPlayer().turnForfeited = true;
                    scheduleAdvanceTurn(player);
                }
            }
            gameState.hasRolled = true;
        }
    }

    public final void applyMove() {
        // selectedToken is cleared first so refreshBoard will not run applyMove a second time for
        // the same walk.
        if (gameState.currentPlayer() != null && selectedToken != null) {
            selectedToken = null;
            Move move = this.selectedMove;
            if (move != null) {
                MovePlanner planner = gameState;
                Player player = planner.currentPlayer();
                boolean moved;
                if (player != null) {
                    Tile from = planner.board.getTile(move.fromPos);
                    Tile to = planner.board.getTile(move.toPos);
                    // An UNMOVABLE move changes nothing and leaves moved false, so the turn is not
                    // finished here.
                    if (!move.type.equals(Move.MoveType.UNMOVABLE)) {
                        // capture the first opponent token on the target tile
                        if (!to.isProtected() && !to.zone.equals(Tile.TileType.SAFE_ZONE) && to.hasPieceOtherThan(move.piece.color)) {
                            Player.Color ownColor = player.color;
                            Piece victim = null;
                            for (Piece piece : to.pieces) {
                                if (!piece.color.equals(ownColor)) {
                                    victim = piece;
                                    break;
                                }
                            }
                            if (victim != null) {
                                // pendingMove is stored only while routeSource is set and getContext() is
                                // non-null. Without it no return animation runs, and the turn is
                                // finished directly below.
                                Move killMove = planner.planReturnToBase(victim);
                                if (planner.routeSource != null) {
                                    if (getContext() != null) {
                                        pendingMove = killMove;
                                    }
                                }
                                // gotKill is set whether or not a return animation is queued, so
                                // advanceTurn keeps the turn either way.
                                player.gotKill = true;
                                // Kill counters are kept only when allHuman is 0, that is, when a
                                // computer takes part.
                                if (planner.allHuman == 0) {
                                    if (player.type.equals(Player.PlayerType.COMPUTER)) {
                                        planner.computerKills++;
                                    } else {
                                        planner.humanKills++;
                                    }
                                }
                            }
                        }
                        // The piece moves only if the source tile held it. The planner's copy is
                        // what gets added to the target tile.
                        Piece removed = from.removePiece(move.piece);
                        if (removed != null) {
                            Piece piece = planner.findPiece(removed.color, removed.number);
                            to.pieces.add(piece);
                            // Zone rules: reaching HOME adds the roll and sets gotHome, and
                            // leaving BASE onto SAFE_ZONE sets steps and distance to 1. Any other
                            // SAFE_ZONE or NORMAL landing adds diceValue, so a piece at 10 steps
                            // rolling 4 ends at 14. Other zones update only the position.
                            if (to.zone.equals(Tile.TileType.HOME)) {
                                piece.atHome = true;
                                piece.onTrack = false;
                                piece.inBase = false;
                                piece.steps += planner.diceValue;
                                piece.distance += planner.diceValue;
                                player.gotHome = true;
                            } else if (to.zone.equals(Tile.TileType.SAFE_ZONE)) {
                                piece.atHome = false;
                                piece.onTrack = true;
                                piece.inBase = false;
                                if (from.zone.equals(Tile.TileType.BASE)) {
                                    piece.steps = 1;
                                    piece.distance = 1;
                                } else {
                                    piece.steps += planner.diceValue;
                                    piece.distance += planner.diceValue;
                                }
                            } else if (to.zone.equals(Tile.TileType.NORMAL)) {
                                piece.atHome = false;
                                piece.onTrack = true;
                                piece.inBase = false;
                                piece.steps += planner.diceValue;
                                piece.distance += planner.diceValue;
                            }
                            piece.position = to.index;
                            moved = true;
                        } else {
                            moved = false;
                        }
                    } else {
                        moved = false;
                    }
                    // A capture or a token reaching home refunds one roll, so a bonus roll is not
                    // counted toward the limit of three in advanceTurn. For example, rollsThisTurn
                    // 2 becomes 1.
                    if (player.gotKill || player.gotHome) {
                        player.rollsThisTurn--;
                    }
                } else {
                    moved = false;
                }
                // With a capture pending the turn is not finished here. The victim is sent back
                // first, and completeCapture then finishes the turn.
                if (moved) {
                    if (pendingMove == null) {
                        Move.MoveType type = this.selectedMove.type;
                        // Spawning and the two special move types play the safe-cell sound before
                        // the turn is finished.
                        if (type == Move.MoveType.SPAWN || type == Move.MoveType.EARLY_STEALTH
                                || type == Move.MoveType.UNDERGROUND) {
                            SoundManager instance = SoundManager.getInstance();
                            instance.playSound(instance.safeCellSound);
                        }
                        finishMoveEffects();
                        advanceTurn(gameState.currentPlayer(), false);
                        boardView.invalidate();
                    } else {
                        SoundManager instance = SoundManager.getInstance();
                        instance.playSound(instance.tokenCutSound);
                        // The victim's walk uses pendingMove's steps in mode 1, and
                        // completeCapture finishes the turn when it ends.
                        pendingToken = gameState.findPiece(pendingMove.piece.color, pendingMove.piece.number);
                        pendingToken.pathHistory.addAll(pendingMove.steps);
                        animateTokenStep(pendingToken, null, 1);
                    }
                }
            }
        }
    }

    /**
     * Hides all turn arrows, counts the roll towards rollsThisTurn and spins the current player's
     * dice view. onDiceSpinEnd is called when the spin ends.
     */
    public final void animateDiceRoll() {
        if (gameState.currentPlayer() != null) {
            turnIndicator1.clearAnimation();
            turnIndicator1.setAnimation(null);
            turnIndicator1.setVisibility(View.GONE);
            turnIndicator2.clearAnimation();
            turnIndicator2.setAnimation(null);
            turnIndicator2.setVisibility(View.GONE);
            turnIndicator3.clearAnimation();
            turnIndicator3.setAnimation(null);
            turnIndicator3.setVisibility(View.GONE);
            turnIndicator4.clearAnimation();
            turnIndicator4.setAnimation(null);
            turnIndicator4.setVisibility(View.GONE);
            Player player = gameState.currentPlayer();
            // rollsThisTurn counts rolls for the limit of three in advanceTurn. The count is skipped
            // when four tokens are home.
            if (player != null && player.homePieces().length < 4) {
                player.type.equals(Player.PlayerType.COMPUTER);
                player.rollsThisTurn++;
            }
            rollAnimating = true;
            // A one-element array so the lambda below can read the chosen view.
            View[] diceView = {null};
            Player current = gameState.currentPlayer();
            if (current != null) {
                // The slot is (colour ordinal + rotation / 90) % 4 + 1, matching showTurnIndicator
                // and showPlayerCrown. For example, ordinal 0 at 270 degrees gives (0 + 3) % 4 + 1
                // = slot 4.
                if (boardRotation == 270f) {
                    switch (current.color.ordinal()) {
                        case 0:
                            diceView[0] = player4Dice;
                            break;
                        case 1:
                            diceView[0] = player1Dice;
                            break;
                        case 2:
                            diceView[0] = player2Dice;
                            break;
                        case 3:
                            diceView[0] = player3Dice;
                            break;
                    }
                } else if (boardRotation == 180f) {
                    switch (current.color.ordinal()) {
                        case 0:
                            diceView[0] = player3Dice;
                            break;
                        case 1:
                            diceView[0] = player4Dice;
                            break;
                        case 2:
                            diceView[0] = player1Dice;
                            break;
                        case 3:
                            diceView[0] = player2Dice;
                            break;
                    }
                } else if (boardRotation == 90f) {
                    switch (current.color.ordinal()) {
                        case 0:
                            diceView[0] = player2Dice;
                            break;
                        case 1:
                            diceView[0] = player3Dice;
                            break;
                        case 2:
                            diceView[0] = player4Dice;
                            break;
                        case 3:
                            diceView[0] = player1Dice;
                            break;
                    }
                } else {
                    switch (current.color.ordinal()) {
                        case 0:
                            diceView[0] = player1Dice;
                            break;
                        case 1:
                            diceView[0] = player2Dice;
                            break;
                        case 2:
                            diceView[0] = player3Dice;
                            break;
                        case 3:
                            diceView[0] = player4Dice;
                            break;
                    }
                }
                if (diceView[0] != null) {
                    View view = diceView[0];
                    // At the end of the spin the slot shows the rolled face, and onDiceSpinEnd
                    // plans the move. It does nothing once the fragment is detached.
                    Runnable onRollEnd = () -> {
                        if (getContext() != null) {
                            diceView[0].setVisibility(View.VISIBLE);
                            diceView[0].setBackgroundResource(diceFaceResource());
                            onDiceSpinEnd();
                            Log.d("###", "diceAnimationEnd");
                        }
                    };
                    if (view != null) {
                        // Six full turns (2160 degrees) with a 1.2x scale about the centre, both
                        // over 800 ms.
                        view.setBackgroundResource(R.drawable.diceroll);
                        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 2160.0F,
                                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
                                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.setInterpolator(null);
                        animationSet.setDuration(800L);
                        animationSet.addAnimation(rotateAnimation);
                        animationSet.addAnimation(scaleAnimation);
                        view.startAnimation(animationSet);
                        animationSet.setAnimationListener(new AnimationEndListener(onRollEnd));
                    }
                }
            }
            // The roll sound plays even when no slot matched the colour.
            SoundManager instance = SoundManager.getInstance();
            instance.playSound(instance.diceRollSound);
        }
    }

    public final void finishMoveEffects() {
        if (gameState.currentPlayer() != null) {
            // Finishing takes the next free rank. With nextRank 1, this player gets 1 and nextRank
            // becomes 2. The player is marked COMPLETED and crowned.
            if (gameState.currentPlayer().homePieces().length == tokenCount) {
                Player player = gameState.currentPlayer();
                MovePlanner planner = gameState;
                player.rank = planner.nextRank;
                planner.nextRank = player.rank + 1;
                planner.currentPlayer().state = Player.PlayerState.COMPLETED;
                showPlayerCrown(gameState.currentPlayer());
            } else {
                Move move = this.selectedMove;
                // A token reaching home without ending the game sets off three one-shot bursts of
                // 35 particles from the board image, each living 800 ms, and a short win sound.
                if (move != null && move.type.equals(Move.MoveType.HOME) && getContext() != null) {
                    if (boardImage != null && getActivity() != null) {
                        ParticleSystem confetti1 = new ParticleSystem(getActivity(), 35, R.drawable.particle_1, 800L);
                        confetti1.setScaleRange(0.7F, 1.3F);
                        confetti1.setSpeedRange(0.1F, 0.25F);
                        confetti1.setAcceleration(0.0001F, 90);
                        confetti1.setRotationSpeedRange(90.0F, 180.0F);
                        confetti1.setFadeOut(200L, new AccelerateInterpolator());
                        confetti1.oneShot(boardImage, 35);
                        ParticleSystem confetti2 = new ParticleSystem(getActivity(), 35, R.drawable.particle_2, 800L);
                        confetti2.setScaleRange(0.7F, 1.3F);
                        confetti2.setSpeedRange(0.1F, 0.25F);
                        confetti2.setAcceleration(0.0001F, 90);
                        confetti2.setRotationSpeedRange(90.0F, 180.0F);
                        confetti2.setFadeOut(200L, new AccelerateInterpolator());
                        confetti2.oneShot(boardImage, 35);
                        ParticleSystem confetti3 = new ParticleSystem(getActivity(), 35, R.drawable.particle_3, 800L);
                        confetti3.setScaleRange(0.7F, 1.3F);
                        confetti3.setSpeedRange(0.1F, 0.25F);
                        confetti3.setAcceleration(0.0001F, 90);
                        confetti3.setRotationSpeedRange(90.0F, 180.0F);
                        confetti3.setFadeOut(200L, new AccelerateInterpolator());
                        confetti3.oneShot(boardImage, 35);
                    }
                    SoundManager instance = SoundManager.getInstance();
                    instance.playSound(instance.shortWinSound);
                }
            }
            // Cleared in both branches, so applyMove must read selectedMove before calling this.
            this.selectedMove = null;
        }
    }

    public final void rollDice() {
        Player current = gameState.currentPlayer();
        MovePlanner gameState = this.gameState;
        Player player2 = gameState.currentPlayer();
        if (player2 != null) {
            // The current player must be non-null; pieces is read from it below without a check.
            player2.tapCount++;
        }
        Piece[] pieces = player2.pieces;
        boolean z;
        int i2 = 0;
        while (true) {
            if (i2 >= pieces.length) {
                z = false;
                break;
            } else if (pieces[i2].inBase) {
                z = true;
                break;
            } else {
                i2++;
            }
        }
        Random random = new Random();
        // while a token waits in base the chance of a six grows with every miss
        if (z) {
            // A draw from 1 to 100 at or below sixChance forces a six and leaves sixChance as it
            // is. Otherwise a fair roll is made: a non-six adds 5 and a six resets it to 5. For
            // example, starting at 5, three misses in a row raise it to 20.
            if (random.nextInt(100) + 1 <= player2.sixChance) {
                gameState.diceValue = 6;
            } else if ((gameState.diceValue = random.nextInt(6) + 1) != 6) {
                player2.sixChance += 5;
            } else {
                player2.sixChance = 5;
            }
        } else {
            // With no piece in base, the roll is fair and the bonus chance returns to 5.
            gameState.diceValue = random.nextInt(6) + 1;
            player2.sixChance = 5;
        }

        gameState.currentPlayer().rollCount++;

        // rollHistory feeds the repeat-roll checks in playRolledTurn and advanceTurn. advanceTurn
        // clears it when the turn passes.
        gameState.rollHistory.add(Integer.valueOf(gameState.diceValue));

        // Cleared before the animation, so a second tap on the dice is rejected by onDiceTapped.
        gameState.canRoll = false;

        Log.d("###", "Rolled Dice: " + this.gameState.diceValue);
        // Computer rolls wait 500 ms before spinning and are dropped if the fragment is detached
        // by then.
        if (current != null && current.type.equals(Player.PlayerType.COMPUTER)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        animateDiceRoll();
                    }
                }
            }, 500);
        } else {
            animateDiceRoll();
        }
    }


    /**
     * z true resumes a started game from the planner's state; false sets up the first turn.
     */
    public final void refreshBoard(final boolean z) {
        ImageView imageView = boardImage;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
            if (getContext() != null) {
                boardImage.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) boardImage.getLayoutParams();
                layoutParams.height = boardHeight;
                layoutParams.width = boardWidth;
                boardImage.setLayoutParams(layoutParams);
                // Posted so the new layout size is applied before buildCellMap reads the board's
                // window location through recomputeCoords.
                boardImage.post(() -> {
                    if (getContext() != null) {
                        // Fills and rotates cellCoords, then derives pixelCoords, before any token
                        // view is placed.
                        buildCellMap(boardRotation);
                        for (Player player : gameState.players) {
                        }
                        if (z) {
                            // routeSource must be set before any capture, because applyMove stores
                            // pendingMove only when it is non-null.
                            gameState.routeSource = moveCallbacks;
                            if (gameState.currentPlayer() != null) {
                                showTurnIndicator(gameState.currentPlayer());
                                for (Player player : gameState.players) {
                                    if (player.state.equals(Player.PlayerState.COMPLETED)) {
                                        showPlayerCrown(player);
                                    }
                                }
                                // Token views are rebuilt before the interrupted step resumes, so
                                // animations and layout have views to act on.
                                refreshTokenViews();
                                // Resumes whichever step was interrupted. A roll still animating
                                // ends the turn, a finished roll with no token chosen re-plans the
                                // move, a token mid-walk is committed by applyMove, and a captured
                                // token is sent back by completeCapture. None of these replays its
                                // animation.
                                if (gameState.hasMultipleActive() && gameState.hasHumanActive()) {
                                    MovePlanner planner = gameState;
                                    // canRoll false with hasRolled false and rollAnimating set
                                    // means the spin ended unseen, so the roll is completed from
                                    // the stored diceValue.
                                    if (!planner.canRoll && !planner.hasRolled && rollAnimating) {
                                        onDiceSpinEnd();
                                    } else {
                                        MovePlanner planner3 = gameState;
                                        if (!planner3.canRoll && planner3.hasRolled && selectedToken == null) {
                                            playRolledTurn();
                                        } else if (selectedToken != null) {
                                            applyMove();
                                        } else if (pendingToken != null) {
                                            completeCapture();
                                        }
                                    }
                                    gameState.refreshPieceCoords();
                                    rotating = false;
                                    boardView.setVisibility(View.VISIBLE);
                                    // The timer restarts only while the game can go on; otherwise
                                    // showResults stops it.
                                    startMoveTimer();
                                    layoutTokens(boardRotation);
                                    boardView.invalidate();
                                } else {
                                    showResults();
                                }
                            }
                        } else {
                            MovePlanner planner = gameState;
                            planner.routeSource = moveCallbacks;
                            // Ranks are handed out from 1 as players finish.
                            planner.nextRank = 1;
                            Player.Color color = startColor;
                            int i2 = 0;
                            Iterator<Player> it = planner.players.iterator();
                            // currentPlayerIndex becomes the position of the startColor player in
                            // planner.players.
                            while (it.hasNext() && !it.next().color.equals(color)) {
                                i2++;
                            }
                            // started makes the timer post BoardCheckTask and makes a later
                            // recreation take the resume path.
                            planner.started = true;
                            planner.currentPlayerIndex = i2;
                            if (planner.currentPlayer() != null) {
                                planner.currentPlayer().rollsThisTurn = 0;
                                planner.currentPlayer().turnForfeited = false;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("Status", 1);
                            gameState.refreshPieceCoords();
                            rotating = false;
                            boardView.setVisibility(View.VISIBLE);
                            startMoveTimer();
                            boardView.invalidate();
                            refreshTokenViews();
                            // With no token in motion, advanceTurn(null) arms whoever
                            // currentPlayerIndex names. A token caught mid-walk is reset and
                            // walked again from its first cell in mode 0, and a captured token is
                            // looked up again from pendingMove and walked in mode 1.
                            if (selectedToken == null && pendingToken == null) {
                                advanceTurn(null, false);
                            } else if (selectedToken != null) {
                                selectedToken.progress = -1;
                                for (Piece piece : gameState.currentPlayer().pieces) {
                                    if (selectedToken.number == piece.number) {
                                        piece.reset();
                                        break;
                                    }
                                }
                                animateTokenStep(selectedToken, null, 0);
                            } else if (pendingToken != null) {
                                pendingToken.progress = -1;
                                MovePlanner planner2 = gameState;
                                Move move = pendingMove;
                                pendingToken = planner2.findPiece(move.piece.color, move.piece.number);
                                animateTokenStep(pendingToken, null, 1);
                            }
                        }
                    }
                });
            }
        }
    }

    // winner crowns
    public final void showPlayerCrown(Player player) {
        // Gold crown for rank 1 and silver otherwise, drawn on the player's dice slot, mapped as in
        // showTurnIndicator (case 0 is slot 1). Only rank 1 gets the yellow label colour.
        int i;
        View imageView;
        // rotation / 90 is truncated to an int. For example, yellow (ordinal 2) at 180 degrees
        // gives (2 + 2) % 4 = 0, so slot 1.
        switch ((player.color.ordinal() + (int) (boardRotation / 90)) % 4) {
            case 0:
                if (player.rank > 1) {
                    imageView = player1Dice;
                    i = R.drawable.silver_crown;
                } else {
                    imageView = player1Dice;
                    i = R.drawable.gold_crown;
                }
                imageView.setBackgroundResource(i);
                rankText1.setText(rankLabel(player.rank));
                if (player.rank == 1) {
                    rankText1.setTextColor(getContext().getResources().getColor(R.color.yellow_color_stroke));
                }
                // Full opacity, so the crown shows even on a slot that set*DiceEnabled dimmed to
                // 0.4.
                player1Dice.setAlpha(1.0F);
                break;
            case 1:
                if (player.rank > 1) {
                    imageView = player2Dice;
                    i = R.drawable.silver_crown;
                } else {
                    imageView = player2Dice;
                    i = R.drawable.gold_crown;
                }
                imageView.setBackgroundResource(i);
                rankText2.setText(rankLabel(player.rank));
                if (player.rank == 1) {
                    rankText2.setTextColor(getContext().getResources().getColor(R.color.yellow_color_stroke));
                }
                player2Dice.setAlpha(1.0F);
                break;
            case 2:
                if (player.rank > 1) {
                    imageView = player3Dice;
                    i = R.drawable.silver_crown;
                } else {
                    imageView = player3Dice;
                    i = R.drawable.gold_crown;
                }
                imageView.setBackgroundResource(i);
                rankText3.setText(rankLabel(player.rank));
                if (player.rank == 1) {
                    rankText3.setTextColor(getContext().getResources().getColor(R.color.yellow_color_stroke));
                }
                player3Dice.setAlpha(1.0F);
                break;
            case 3:
                if (player.rank > 1) {
                    imageView = player4Dice;
                    i = R.drawable.silver_crown;
                } else {
                    imageView = player4Dice;
                    i = R.drawable.gold_crown;
                }
                imageView.setBackgroundResource(i);
                rankText4.setText(rankLabel(player.rank));
                if (player.rank == 1) {
                    rankText4.setTextColor(getContext().getResources().getColor(R.color.yellow_color_stroke));
                }
                player4Dice.setAlpha(1.0F);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is stopped and both static maps are emptied and nulled, so the next view
        // rebuilds them with its own size and rotation.
        viewDestroyed = true;
        cancelMoveTimer();
        if (cellCoords != null) {
            cellCoords.clear();
            cellCoords = null;
        }
        HashMap<Integer, int[]> hashMap = pixelCoords;
        if (hashMap != null) {
            hashMap.clear();
            pixelCoords = null;
        }
    }

    // screen intents

    public static void openPlayerSelection(LudoFragment fragment) {
        // Pops the back stack up to and including the entry named PlayerSelectionScreen, returning
        // to whatever lies below it.
        fragment.getFragmentManager().popBackStack("PlayerSelectionScreen", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // state cleanup
    public final void clearMoveFlags(Player player) {
        // Sets movable false on each of the player's pieces.
        for (Piece piece : player.pieces) {
            piece.movable = false;
        }
    }


    // targeting
    public static void tryHumanMove(LudoFragment fragment, int tileIndex, int col) {
        // A tap counts only while a choice is pending, input is not locked, the current player is
        // human and the roll has been made, so canRoll is false.
        if (fragment.choosingMove && !fragment.moveLocked) {
            final Player current = fragment.gameState.currentPlayer();
            if (current != null && current.type.equals(Player.PlayerType.HUMAN) && !fragment.gameState.canRoll) {

                Board board = fragment.gameState.board;
                Player human = fragment.gameState.players.get(fragment.gameState.currentPlayerIndex);

                ArrayList<Piece> arrayList = new ArrayList<>();
                // Collects the current player's own pieces on the tapped tile; a tile stored under
                // a different index is ignored.
                Tile tile = board.tiles.get(tileIndex);
                if (tile != null && tile.index == tileIndex) {
                    arrayList = new ArrayList<>();
                    for (Piece piece : tile.pieces) {
                        if (piece.color.equals(human.color)) {
                            arrayList.add(piece);
                        }
                    }
                }

                final Piece[] possible = arrayList.toArray(new Piece[arrayList.size()]);
                // Only the first own piece on the tile is tried, matched to its first entry in
                // movesFor by colour and number.
                if (possible.length > 0) {
                    final List<Move> moves = fragment.gameState.movesFor(current);
                    Move resolved = null;
                    Iterator<Move> iterator = moves.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Move move = iterator.next();
                            if (move.piece.color.equals(possible[0].color) && move.piece.number == possible[0].number) {
                                resolved = move;
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    if (resolved != null) {
                        // An UNMOVABLE match leaves choosingMove set, so the player can tap
                        // another token.
                        if (!resolved.type.equals(Move.MoveType.UNMOVABLE)) {
                            fragment.choosingMove = false;
                            // The pulses stop and scale resets before the chosen token starts its
                            // walk.
                            fragment.clearAnimations();
                            fragment.selectedMove = resolved;
                            MovePlanner planner = fragment.gameState;
                            Piece piece = resolved.piece;
                            fragment.selectedToken = planner.findPiece(piece.color, piece.number);
                            Piece piece2 = fragment.selectedToken;
                            piece2.pathHistory.addAll(resolved.steps);
                            if (possible[0].movable) {
                                fragment.clearMoveFlags(current);
                            }
                            fragment.clearMoveFlags(current);
                            fragment.animateTokenStep(fragment.selectedToken, null, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * The table is built only when cellCoords is null or empty. When it is already filled, the
     * rotation is applied to its current contents rather than to the fixed table.
     */
    public final void buildCellMap(float f) {
        int i;
        HashMap<Integer, int[]> hashMap = cellCoords;
        if (hashMap == null || hashMap.isEmpty()) {
            HashMap<Integer, int[]> hashMap2 = cellCoords;
            if (hashMap2 != null) {
                if (!hashMap2.isEmpty()) {
                    cellCoords.clear();
                }
                cellCoords = null;
            }
            // track cells 1..76 and base cells 77..92 as {row, column} on the 15x15 grid
            cellCoords = new HashMap<>();
            cellCoords.put(1, new int[]{13, 6});
            cellCoords.put(2, new int[]{12, 6});
            cellCoords.put(3, new int[]{11, 6});
            cellCoords.put(4, new int[]{10, 6});
            cellCoords.put(5, new int[]{9, 6});
            cellCoords.put(6, new int[]{8, 5});
            cellCoords.put(7, new int[]{8, 4});
            cellCoords.put(8, new int[]{8, 3});
            cellCoords.put(9, new int[]{8, 2});
            cellCoords.put(10, new int[]{8, 1});
            cellCoords.put(11, new int[]{8, 0});
            cellCoords.put(12, new int[]{7, 0});
            cellCoords.put(13, new int[]{6, 0});
            cellCoords.put(14, new int[]{6, 1});
            cellCoords.put(15, new int[]{6, 2});
            cellCoords.put(16, new int[]{6, 3});
            cellCoords.put(17, new int[]{6, 4});
            cellCoords.put(18, new int[]{6, 5});
            cellCoords.put(19, new int[]{5, 6});
            cellCoords.put(20, new int[]{4, 6});
            cellCoords.put(21, new int[]{3, 6});
            cellCoords.put(22, new int[]{2, 6});
            cellCoords.put(23, new int[]{1, 6});
            cellCoords.put(24, new int[]{0, 6});
            cellCoords.put(25, new int[]{0, 7});
            cellCoords.put(26, new int[]{0, 8});
            cellCoords.put(27, new int[]{1, 8});
            cellCoords.put(28, new int[]{2, 8});
            cellCoords.put(29, new int[]{3, 8});
            cellCoords.put(30, new int[]{4, 8});
            cellCoords.put(31, new int[]{5, 8});
            cellCoords.put(32, new int[]{6, 9});
            cellCoords.put(33, new int[]{6, 10});
            cellCoords.put(34, new int[]{6, 11});
            cellCoords.put(35, new int[]{6, 12});
            cellCoords.put(36, new int[]{6, 13});
            cellCoords.put(37, new int[]{6, 14});
            cellCoords.put(38, new int[]{7, 14});
            cellCoords.put(39, new int[]{8, 14});
            cellCoords.put(40, new int[]{8, 13});
            cellCoords.put(41, new int[]{8, 12});
            cellCoords.put(42, new int[]{8, 11});
            cellCoords.put(43, new int[]{8, 10});
            cellCoords.put(44, new int[]{8, 9});
            cellCoords.put(45, new int[]{9, 8});
            cellCoords.put(46, new int[]{10, 8});
            cellCoords.put(47, new int[]{11, 8});
            cellCoords.put(48, new int[]{12, 8});
            cellCoords.put(49, new int[]{13, 8});
            cellCoords.put(50, new int[]{14, 8});
            cellCoords.put(51, new int[]{14, 7});
            cellCoords.put(52, new int[]{13, 7});
            cellCoords.put(53, new int[]{12, 7});
            cellCoords.put(54, new int[]{11, 7});
            cellCoords.put(55, new int[]{10, 7});
            cellCoords.put(56, new int[]{9, 7});
            cellCoords.put(57, new int[]{8, 7});
            cellCoords.put(58, new int[]{14, 6});
            cellCoords.put(59, new int[]{7, 1});
            cellCoords.put(60, new int[]{7, 2});
            cellCoords.put(61, new int[]{7, 3});
            cellCoords.put(62, new int[]{7, 4});
            cellCoords.put(63, new int[]{7, 5});
            cellCoords.put(64, new int[]{7, 6});
            cellCoords.put(65, new int[]{1, 7});
            cellCoords.put(66, new int[]{2, 7});
            cellCoords.put(67, new int[]{3, 7});
            cellCoords.put(68, new int[]{4, 7});
            cellCoords.put(69, new int[]{5, 7});
            cellCoords.put(70, new int[]{6, 7});
            cellCoords.put(71, new int[]{7, 13});
            cellCoords.put(72, new int[]{7, 12});
            cellCoords.put(73, new int[]{7, 11});
            cellCoords.put(74, new int[]{7, 10});
            cellCoords.put(75, new int[]{7, 9});
            cellCoords.put(76, new int[]{7, 8});
            cellCoords.put(77, new int[]{11, 3});
            cellCoords.put(78, new int[]{11, 2});
            cellCoords.put(79, new int[]{12, 2});
            cellCoords.put(80, new int[]{12, 3});
            cellCoords.put(81, new int[]{3, 3});
            cellCoords.put(82, new int[]{3, 2});
            cellCoords.put(83, new int[]{2, 2});
            cellCoords.put(84, new int[]{2, 3});
            cellCoords.put(85, new int[]{3, 11});
            cellCoords.put(86, new int[]{3, 12});
            cellCoords.put(87, new int[]{2, 12});
            cellCoords.put(88, new int[]{2, 11});
            cellCoords.put(89, new int[]{11, 11});
            cellCoords.put(90, new int[]{11, 12});
            cellCoords.put(91, new int[]{12, 12});
            cellCoords.put(92, new int[]{12, 11});
        }
        // Quarter turns: 90 gives 1, 180 gives 2 and 270 gives 3; any other angle gives 0 and
        // leaves the grid as built.
        if (f != 270.0f) {
            if (f == 180.0f) {
                i = 2;
            } else {
                i = f == 90.0f ? 1 : 0;
            }
        } else {
            i = 3;
        }
        // rotate the grid a quarter turn i times
        if (i > 0) {
            // A 15x15 grid of cell numbers, with -1 for squares no cell uses, is filled by
            // scanning every key for every square.
            int[][] grid = new int[15][15];
            for (int row = 0; row < 15; row++) {
                for (int column = 0; column < 15; column++) {
                    int cell = -1;
                    for (Integer key : cellCoords.keySet()) {
                        int[] coord = cellCoords.get(key);
                        if (coord[0] == row && coord[1] == column) {
                            cell = key;
                        }
                    }
                    grid[row][column] = cell;
                }
            }
            int length = grid.length;
            // Each pass rotates the grid clockwise in place, ring by ring, cycling four squares at
            // a time. A cell at (row r, column c) moves to (c, 14 - r), so cell 1 at {13, 6} moves
            // to {6, 1} after one turn.
            for (int turn = 0; turn < i; turn++) {
                for (int layer = 0; layer < length / 2; layer++) {
                    for (int step = 0; step < (length - (layer * 2)) - 1; step++) {
                        int saved = grid[layer][layer + step];
                        grid[layer][layer + step] = grid[(length - layer) - step - 1][layer];
                        grid[(length - layer) - step - 1][layer] = grid[(length - layer) - 1][(length - layer) - step - 1];
                        grid[(length - layer) - 1][(length - layer) - step - 1] = grid[layer + step][(length - layer) - 1];
                        grid[layer + step][(length - layer) - 1] = saved;
                    }
                }
            }
            // The rotated positions overwrite the entries in cellCoords; squares holding -1 are
            // skipped.
            for (int row = 0; row < 15; row++) {
                for (int column = 0; column < 15; column++) {
                    int cell = grid[row][column];
                    if (cell > -1) {
                        cellCoords.put(Integer.valueOf(cell), new int[]{row, column});
                    }
                }
            }
        }
        // Pixels are rebuilt from the new grid positions.
        recomputeCoords();
    }

    /**
     * Returns null until refreshTokenViews has built the map, or for a piece with no view.
     */
    public final ImageView getTokenView(Piece piece) {
        HashMap<String, ImageView> hashMap = tokenViewMap;
        if (hashMap == null) {
            return null;
        }
        return hashMap.get(piece.color.ordinal() + "_" + piece.number);
    }

    /**
     * Positions every token view from pixelCoords, and does nothing while that map is null or
     * empty. Tiles are ordered by TileDrawOrderComparator, and each view is brought to the front in
     * turn, so tokens on later tiles are drawn over earlier ones.
     */
    public void layoutTokens(float rotation) {
        // Each tile holding any piece is laid out once, however many pieces share it.
        HashSet<Tile> tileSet = new HashSet<>();
        for (Player player : gameState.players) {
            for (Piece piece : player.pieces) {
                Tile tile = gameState.board.tiles.get(piece.position);
                if (tile != null) {
                    tileSet.add(tile);
                }
            }
        }
        ArrayList<Tile> sortedTiles = new ArrayList<>(tileSet);
        Collections.sort(sortedTiles, new TileDrawOrderComparator(rotation));
        for (Tile tile2 : sortedTiles) {
            for (int i = 0; i < tile2.pieceCount(); i++) {
                Piece piece2 = tile2.pieces.get(i);
                if (piece2 != null) {
                    // The planner's copy is used, because its x, y and highlighted are the values
                    // read and written below.
                    piece2 = gameState.findPiece(piece2.color, piece2.number);
                }
                if (piece2 != null) {
                    if (!(pixelCoords == null || pixelCoords.isEmpty())) {
                        // A piece's pixel corner follows its position; a position missing from the
                        // map keeps the previous x and y.
                        int[] coord = pixelCoords.get(piece2.position);
                        if (coord != null) {
                            piece2.x = coord[0];
                            piece2.y = coord[1];
                        }
                        MovePlanner planner = gameState;
                        int px = piece2.x;
                        int py = piece2.y;
                        int[] tileCoord = pixelCoords.get(tile2.index);
                        // z is true when the piece's corner lies within the tile's cell square,
                        // which holds whenever the piece's position is this tile.
                        boolean z = px >= tileCoord[0] && px <= tileCoord[0] + planner.cellSize
                                && py >= tileCoord[1] && py <= tileCoord[1] + planner.cellSize;
                        int pieceCount = (z || tile2.pieceCount() <= 1) ? tile2.pieceCount() : tile2.pieceCount() - 1;
                        int i4 = cellSize;
                        // Shared cells spread tokens evenly across the cell. With cellSize 72 and
                        // three tokens, the step is 72 / 4 = 18, so centres sit at 18, 36 and 54
                        // and each token is 144 / 4 = 36 px. A single token is centred at 36 and
                        // keeps the full 72.
                        int offset = z ? i4 / (pieceCount + 1) : i4 / 2;
                        if (z) {
                            offset += offset * i;
                        }
                        // tokens sharing a cell are shrunk and spread out
                        int size = (z && !piece2.highlighted && pieceCount > 1) ? (cellSize * 2) / (pieceCount + 1) : cellSize;
                        int centerX = piece2.x + offset;
                        int centerY = piece2.y + cellSize / 2;
                        int top = centerY - (size / 2);
                        int left = centerX - (size / 2);
                        // The computed square is stored on the piece as its bounds.
                        piece2.bounds = new Rect(left, top, left + size, top + size);
                        if (tokenViewMap != null) {
                            ImageView tokenView = getTokenView(piece2);
                            if (tokenView != null) {
                                tokenView.getLayoutParams().width = size;
                                tokenView.getLayoutParams().height = size;
                                // bringToFront in sorted tile order decides which token covers
                                // another.
                                tokenView.bringToFront();
                                tokenView.setX((float) left);
                                tokenView.setY((float) top);
                                tokenView.requestLayout();
                            }
                        }
                    }
                }
            }
        }
    }

    public final void showTurnIndicator(Player player) {
        diceFaceResource();
        if (gameState != null && player != null) {
            // All four slots start dimmed with no click listener. View.GONE is not 0, so each
            // set*DiceEnabled takes its disable branch.
            setLeftDiceEnabled(View.GONE);
            setRightDiceEnabled(View.GONE);
            setBottomDiceEnabled(View.GONE);
            setTopDiceEnabled(View.GONE);

            // The slot index follows (ordinal + rotation / 90) % 4 + 1. View.VISIBLE is 0, which
            // the set*DiceEnabled methods read as enable.
            View b = null;
            if (boardRotation == 270f) {
                switch (player.color.ordinal()) {
                    case 0:
                        setLeftDiceEnabled(View.VISIBLE);
                        b = player4Dice;
                        break;
                    case 1:
                        setRightDiceEnabled(View.VISIBLE);
                        b = player1Dice;
                        break;
                    case 2:
                        setTopDiceEnabled(View.VISIBLE);
                        b = player2Dice;
                        break;
                    case 3:
                        setBottomDiceEnabled(View.VISIBLE);
                        b = player3Dice;
                        break;
                    default:
                        break;
                }
            } else if (boardRotation == 180f) {
                switch (player.color.ordinal()) {
                    case 0:
                        setBottomDiceEnabled(View.VISIBLE);
                        b = player3Dice;
                        break;
                    case 1:
                        setLeftDiceEnabled(View.VISIBLE);
                        b = player4Dice;
                        break;
                    case 2:
                        setRightDiceEnabled(View.VISIBLE);
                        b = player1Dice;
                        break;
                    case 3:
                        setTopDiceEnabled(View.VISIBLE);
                        b = player2Dice;
                        break;
                    default:
                        break;
                }
            } else if (boardRotation == 90f) {
                switch (player.color.ordinal()) {
                    case 0:
                        setTopDiceEnabled(View.VISIBLE);
                        b = player2Dice;
                        break;
                    case 1:
                        setBottomDiceEnabled(View.VISIBLE);
                        b = player3Dice;
                        break;
                    case 2:
                        setLeftDiceEnabled(View.VISIBLE);
                        b = player4Dice;
                        break;
                    case 3:
                        setRightDiceEnabled(View.VISIBLE);
                        b = player1Dice;
                        break;
                    default:
                        break;
                }
            } else {
                switch (player.color.ordinal()) {
                    case 0:
                        setRightDiceEnabled(View.VISIBLE);
                        b = player1Dice;
                        break;
                    case 1:
                        setTopDiceEnabled(View.VISIBLE);
                        b = player2Dice;
                        break;
                    case 2:
                        setBottomDiceEnabled(View.VISIBLE);
                        b = player3Dice;
                        break;
                    case 3:
                        setLeftDiceEnabled(View.VISIBLE);
                        b = player4Dice;
                        break;
                    default:
                        break;
                }
            }
            // Makes the chosen slot visible in case an earlier state hid it.
            if (b != null) {
                b.setVisibility(View.VISIBLE);
            }
        }
    }

    // helpers
    public final List<Move> filterMovable(List<Move> list) {
        // Returns a new ArrayList of the non-UNMOVABLE moves and leaves the input untouched;
        // playRolledTurn casts the result to ArrayList.
        ArrayList<Move> arrayList = new ArrayList<>();
        for (Move move : list) {
            if (!move.type.equals(Move.MoveType.UNMOVABLE)) {
                arrayList.add(move);
            }
        }
        return arrayList;
    }

    // turn flow
    public void advanceTurn(Player player, boolean resetFlags) {
        // Passes the turn on, or keeps it, after a move or a forfeit, then arms the next roll.
        // With a null player (game start) only the second half runs, arming whoever currentPlayerIndex
        // points at. resetFlags clears the leaving player's movable flags and is stored in
        // clearFlags.
        boolean z = false;
        // Any pending tap choice ends here, including on the keep-turn path.
        choosingMove = false;
        if (getContext() != null) {
            if (player != null) {
                if (resetFlags) {
                    clearMoveFlags(player);
                }
                gameState.clearFlags = resetFlags;
                // Stops pulses on the current player's tokens before the turn changes hands.
                clearAnimations();
                MovePlanner planner = gameState;
                if (planner.currentPlayer() != null) {
                    // a six (short of three in a row), a capture or a token reaching home keeps the turn
                    if (!planner.currentPlayer().turnForfeited && planner.currentPlayer().state == Player.PlayerState.ACTIVE
                            && (planner.diceValue == 6 && planner.currentPlayer().rollsThisTurn < 3 && !planner.rolledThreeSixes()
                            || planner.currentPlayer().gotKill || planner.currentPlayer().gotHome)) {
                        // Both bonus flags are reset, so the next extra turn must be earned again.
                        planner.currentPlayer().gotKill = false;
                        planner.currentPlayer().gotHome = false;
                    } else {
                        // The turn passes. turnsPlayed of the leaving slot becomes its count plus
                        // one, and currentPlayerIndex wraps to 0 past the last player. The roll
                        // history is cleared so the three-sixes check starts afresh for the new
                        // player.
                        if (planner.currentPlayerIndex < planner.players.size()) {
                            int index = planner.currentPlayerIndex;
                            if (index >= 0) {
                                planner.players.get(index).turnsPlayed = planner.currentPlayer().turnsPlayed + 1;
                            }
                        }
                        // With four players, index 3 becomes 4 and is reset to 0.
                        if (++planner.currentPlayerIndex >= planner.players.size()) {
                            planner.currentPlayerIndex = 0;
                        }
                        planner.rollHistory.clear();
                        // These reset the incoming player, since currentPlayerIndex has already moved
                        // on.
                        planner.currentPlayer().turnForfeited = false;
                        planner.currentPlayer().rollsThisTurn = 0;
                        if (planner.routeSource != null) {
                            Player nextPlayer = planner.players.get(planner.currentPlayerIndex);
                            if (getContext() != null && nextPlayer != null && !nextPlayer.state.equals(Player.PlayerState.LEFT)) {
                                nextPlayer.state.equals(Player.PlayerState.COMPLETED);
                            }
                        }
                    }
                }
            }
            if (gameState.currentPlayer() != null) {
                Player b = gameState.currentPlayer();
                if (b != null) {
                    // The game ends once fewer than two players are active or no human is active.
                    if (gameState.hasMultipleActive() && gameState.hasHumanActive()) {
                        rollAnimating = false;
                        moveLocked = false;
                        if (!b.state.equals(Player.PlayerState.COMPLETED) && !b.state.equals(Player.PlayerState.LEFT)) {
                            // turnCount and clearFlags are updated only when the armed player is
                            // still playing.
                            gameState.turnCount++;
                            gameState.clearFlags = false;
                            // skipNext is used up once: the player is passed over by a recursive
                            // call and plays normally in the next round.
                            if (!b.skipNext) {
                                // canRoll lets onDiceTapped start a roll. diceValue 0 keeps a
                                // leftover six from making the next advanceTurn keep the turn.
                                gameState.canRoll = true;
                                b.color.equals(startColor);
                                showTurnIndicator(b);
                                gameState.diceValue = 0;
                            } else {
                                b.skipNext = false;
                                gameState.diceValue = 0;
                                advanceTurn(b, z);
                            }
                        } else if (gameState.players.size() <= 2) {
                            MovePlanner planner3 = gameState;
                            b.rank = planner3.nextRank;
                            planner3.nextRank = b.rank + 1;
                            showResults();
                        } else {
                            // With more players, the finished or departed player is skipped by
                            // passing the turn again, with clearFlags as resetFlags.
                            z = gameState.clearFlags;
                            advanceTurn(b, z);
                        }
                    } else {
                        showResults();
                    }
                }
            }
            // Tokens are laid out and the board redrawn on every call that has a context,
            // including the keep-turn path.
            layoutTokens(boardRotation);
            boardView.invalidate();
        }
    }

    /**
     * Walks a piece's view along pathHistory one cell per animation, calling itself again from
     * each onAnimationEnd. Mode 0 is a normal move: 100 ms per step, a move sound on each step,
     * and applyMove when the path runs out. Any other mode is a captured token: 200 ms, no sound,
     * and completeCapture at the end.
     */
    public final void animateTokenStep(final Piece piece, final Runnable runnable, final int i) {
        if (getActivity() == null) {
            return;
        }
        int i2 = 100;
        if (i != 0) {
            i2 = 200;
        }
        ImageView tokenView = getTokenView(piece);
        if (tokenView != null) {
            // progress -1 marks a new walk. Mode 0 starts at index 0, while other modes start at
            // the last index, so only the final cell is animated. With a 20-entry path, index 19
            // is shown, then progress 20 ends the walk.
            if (piece.progress == -1) {
                if (i != 0) {
                    piece.progress = piece.pathHistory.size() - 1;
                } else {
                    piece.progress = 0;
                }
                // During a walk the token is full cell size and drawn on top of other tokens.
                tokenView.getLayoutParams().width = cellSize;
                tokenView.getLayoutParams().height = cellSize;
                tokenView.bringToFront();
                tokenView.requestLayout();
            }
            // Once progress passes the last index, the optional runnable runs, the piece is reset,
            // and the move or capture is committed.
            if (piece.pathHistory.size() <= piece.progress) {
                if (runnable != null) {
                    runnable.run();
                }
                piece.reset();
                if (i == 0) {
                    applyMove();
                } else {
                    completeCapture();
                }
                return;
            }
            int[] target;
            int intValue = piece.pathHistory.get(piece.progress).intValue();
            HashMap<Integer, int[]> hashMap = pixelCoords;
            // Without pixelCoords the step heads to (0, 0), and a later layoutTokens puts the
            // token back.
            if (hashMap == null) {
                target = new int[]{0, 0};
            } else {
                int[] coord = hashMap.get(intValue);
                int i3 = cellSize / 2;
                // Adding and then subtracting half a cell cancels out, so the target is the cell's
                // top-left corner, the same point layoutTokens starts from.
                target = new int[]{(coord[0] + i3) - i3, (coord[1] + i3) - i3};
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(tokenView, "y", new float[]{(float) target[1]});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(tokenView, "x", new float[]{(float) target[0]});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat2, ofFloat});
            animatorSet.setDuration((long) i2);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Steps stop chaining as soon as getActivity() returns null.
                    if (getActivity() != null) {
                        if (i == 0) {
                            SoundManager instance = SoundManager.getInstance();
                            instance.playSound(instance.tokenMoveSound);
                        }
                        // Each finished step advances one cell and schedules the next, so a walk
                        // of n cells makes n + 1 calls.
                        piece.progress++;
                        animateTokenStep(piece, runnable, i);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        }
    }

    /**
     * True when every token is either home or in base, with none on the track. For example, 1 home
     * and 3 in base with tokenCount 4.
     */
    public final boolean noTokenOnTrack() {
        Player currentPlayer = this.gameState.currentPlayer();
        int i = this.tokenCount;
        return currentPlayer != null && currentPlayer.homePieces().length + currentPlayer.basePieces().length == i;
    }

    // timers
    public final void startMoveTimer() {
        // Cancelling first guarantees a single timer. A cancelled Timer cannot be rescheduled, so
        // a new one is created each time.
        cancelMoveTimer();
        if (this.moveTimer == null) {
            this.moveTimer = new Timer();
        }
        // Fires every 16 ms from the start on the timer's own thread, so all UI work is posted
        // through runOnUiThread.
        this.moveTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                LudoFragment fragment = LudoFragment.this;
                // Ticks do nothing while the screen is paused.
                if (fragment.suspended) {
                    return;
                }
                if (fragment.gameState != null && fragment.getActivity() != null) {
                    if (fragment.getContext() == null) {
                        return;
                    }
                    MovePlanner planner = fragment.gameState;
                    if (planner != null && planner.hasMultipleActive()) {
                        // BoardCheckTask is posted only after the game has started.
                        // ComputerTurnTask is posted every tick while more than one player is
                        // active, and CancelMoveTimerTask otherwise.
                        if (fragment.gameState.started && fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(new BoardCheckTask(fragment));
                        }
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        fragment.getActivity().runOnUiThread(new ComputerTurnTask(fragment));
                    } else if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new CancelMoveTimerTask(fragment));
                    }
                }
            }
        }, 0, 16);
    }

    /**
     * After cancel the field is nulled, so startMoveTimer creates a fresh Timer.
     */
    public final void cancelMoveTimer() {
        Timer timer = this.moveTimer;
        if (timer != null) {
            timer.cancel();
            this.moveTimer = null;
        }
    }

    /**
     * Ordinal 0 is red, 1 green and 3 blue; every other value, including 2, is yellow.
     */
    public final PlayerCard.ColorChoice toColorChoice(Player.Color color) {
        int i = color.ordinal();
        if (i == 0) {
            return PlayerCard.ColorChoice.RED;
        }
        if (i == 1) {
            return PlayerCard.ColorChoice.GREEN;
        }
        if (i != 3) {
            return PlayerCard.ColorChoice.YELLOW;
        }
        return PlayerCard.ColorChoice.BLUE;
    }

    /**
     * Only ordinal 1 maps to HUMAN; every other ordinal maps to COMPUTER.
     */
    public final PlayerCard.PlayerKind toPlayerKind(Player.PlayerType playerType) {
        int i = playerType.ordinal();
        if (i == 0) {
            return PlayerCard.PlayerKind.COMPUTER;
        }
        if (i != 1) {
            return PlayerCard.PlayerKind.COMPUTER;
        }
        return PlayerCard.PlayerKind.HUMAN;
    }

    // delayed turn change
    public final void scheduleAdvanceTurn(final Player player) {
        // Passes the turn after 300 ms, but only if getContext() is still non-null and the fragment
        // is still added at that moment. Exceptions are printed and dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getContext() != null) {
                        if (isAdded()) {
                            advanceTurn(player, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * Passed to the BoardView in onViewCreated so the view can reach this fragment.
     */
    public BoardView.PieceSelectListener boardCallbacks = new GameScreenCallback(this);

    // BoardView reaches the fragment through this listener
    public static class GameScreenCallback implements BoardView.PieceSelectListener {
        /**
         * Fragment the BoardView callbacks report to, fixed at construction.
         */
        public final LudoFragment fragment;

        public GameScreenCallback(LudoFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Shifts the point by half a cell: 1 moves right and down, 2 left and down, 3 left and up, 4
     * right and up. Any other value leaves it unchanged. The array is changed in place and
     * returned. With cellSize 72, (432, 1136) in direction 3 becomes (396, 1100).
     */
    public final int[] rotateCell(int[] point, int direction) {
        if (direction == 1) {
            point[0] = point[0] + (cellSize / 2);
            point[1] = point[1] + (cellSize / 2);
        } else if (direction == 2) {
            point[0] = point[0] - (cellSize / 2);
            point[1] = point[1] + (cellSize / 2);
        } else if (direction == 3) {
            point[0] = point[0] - (cellSize / 2);
            point[1] = point[1] - (cellSize / 2);
        } else if (direction == 4) {
            point[0] = point[0] + (cellSize / 2);
            point[1] = point[1] - (cellSize / 2);
        }
        return point;
    }

    /**
     * Only the board image rotates, over 1 ms. Token placement follows the same angle through
     * buildCellMap, which reads boardRotation. rotating stays true until refreshBoard finishes
     * laying out.
     */
    public final void rotateBoardTo(float f) {
        boardRotation = f;
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(this.boardImage, View.ROTATION, new float[]{0.0f, f});
        rotationAnimation.setDuration(1L);
        rotationAnimation.addListener(this.rotationListener);
        rotating = true;
        rotationAnimation.start();
    }

    /**
     * Route given to the planner as routeSource in refreshBoard. A non-null routeSource lets
     * applyMove queue a capture's return walk.
     */
    public MovePlanner.Route moveCallbacks = new MovePlanner.Route() {

    };

    /**
     * Attached to the board rotation; every callback is empty.
     */
    public Animator.AnimatorListener rotationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    };

    /**
     * Slides horizontally from i times 20 dp back to 0 over 500 ms, reversing forever. i = 1
     * starts to the right and i = -1 to the left.
     */
    public final TranslateAnimation createDiceSlideAnimation(int i) {
        float dimension = getResources().getDimension(R.dimen.dp_20);
        TranslateAnimation translateAnimation = new TranslateAnimation(i * dimension, 0.0F, 0.0F, 0.0F);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        return translateAnimation;
    }

    /**
     * Drives slot 1. Argument 0 (View.VISIBLE) enables the dice at full opacity with the click
     * listener and a bouncing arrow sliding from the right. Any other value dims it to 0.4 and
     * removes the listener, but leaves the arrow as it is; animateDiceRoll hides all four arrows.
     */
    public final void setRightDiceEnabled(int i) {
        if (i == 0) {
            this.player1Dice.setAlpha(1f);
            this.player1Dice.setOnClickListener(diceClickListener);
            TranslateAnimation translateAnimation = createDiceSlideAnimation(1);
            this.turnIndicator1.setVisibility(View.VISIBLE);
            this.turnIndicator1.startAnimation(translateAnimation);
            return;
        }
        this.player1Dice.setAlpha(0.4f);
        this.player1Dice.setOnClickListener(null);
    }

    /**
     * Drives slot 4 in the same way as slot 1, with the arrow sliding in from the left.
     */
    public final void setLeftDiceEnabled(int i) {
        if (i == 0) {
            this.player4Dice.setAlpha(1f);
            this.player4Dice.setOnClickListener(diceClickListener);
            TranslateAnimation translateAnimation = createDiceSlideAnimation(-1);
            this.turnIndicator4.setVisibility(View.VISIBLE);
            this.turnIndicator4.startAnimation(translateAnimation);
            return;
        }
        this.player4Dice.setAlpha(0.4f);
        this.player4Dice.setOnClickListener(null);
    }

    /**
     * Drives slot 2 in the same way, with the arrow sliding in from the right.
     */
    public final void setTopDiceEnabled(int i) {
        if (i == 0) {
            this.player2Dice.setAlpha(1f);
            this.player2Dice.setOnClickListener(diceClickListener);
            TranslateAnimation translateAnimation = createDiceSlideAnimation(1);
            this.turnIndicator2.setVisibility(View.VISIBLE);
            this.turnIndicator2.startAnimation(translateAnimation);
            return;
        }
        this.player2Dice.setAlpha(0.4f);
        this.player2Dice.setOnClickListener(null);
    }

    /**
     * Drives slot 3 in the same way, with the arrow sliding in from the left.
     */
    public final void setBottomDiceEnabled(int i) {
        if (i == 0) {
            this.player3Dice.setAlpha(1f);
            this.player3Dice.setOnClickListener(diceClickListener);
            TranslateAnimation translateAnimation = createDiceSlideAnimation(-1);
            this.turnIndicator3.setVisibility(View.VISIBLE);
            this.turnIndicator3.startAnimation(translateAnimation);
            return;
        }
        this.player3Dice.setAlpha(0.4f);
        this.player3Dice.setOnClickListener(null);
    }

    /**
     * Ranks 1, 2 and 3 get their own suffix; every other value, including 0 or 5, reads "4th".
     */
    public final String rankLabel(int i) {
        if (i == 1) {
            return "1st";
        }
        if (i == 2) {
            return "2nd";
        }
        return i == 3 ? "3rd" : "4th";
    }
}
