/*
 * Turns taps on the board into move requests for the fragment behind the callback. The constructor
 * registers its own touch listener; on finger-up it finds the cell whose pixel square holds the
 * point, using LudoFragment.pixelCoords and the fragment's cellSize, and it checks the bounds of
 * the current player's pieces. A piece hit wins over a cell hit, and the chosen index goes to
 * LudoFragment.tryHumanMove. A size change posts a DelayedRefreshTask to the fragment's
 * boardImage. Nothing happens until setCallBacks is called, and that callback is always cast to
 * LudoFragment.GameScreenCallback.
 */
package app.ludo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.game.screen.DelayedRefreshTask;
import app.game.screen.LudoFragment;

import java.util.HashMap;

// Touch surface over the board: a tap on a piece or on a cell is forwarded to the fragment.
public class BoardView extends android.view.View {

    public View.OnTouchListener touchListener;

    public Paint paint;

    /**
     * Null until setCallBacks is called. Each use casts it to LudoFragment.GameScreenCallback, so
     * any other implementation throws ClassCastException.
     */
    public PieceSelectListener callback;

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setCallBacks(PieceSelectListener pieceSelectListener) {
        this.callback = pieceSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.callback != null) {
            LudoFragment.GameScreenCallback callback1 = (LudoFragment.GameScreenCallback) this.callback;
            if (callback1.fragment.getHost() != null) {
                boolean boardLocked = callback1.fragment.moveLocked;
            };
        };
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.callback != null) {
            LudoFragment.GameScreenCallback callback1 = (LudoFragment.GameScreenCallback) this.callback;
            // getHost() is null while the fragment is detached, so no refresh is posted then.
            // Posting defers the task to the UI message queue, so it runs after this layout pass.
            if (callback1.fragment.getHost() != null) {
                // schedule a board refresh after the size change
                callback1.fragment.boardImage.post(new DelayedRefreshTask(callback1));
            };
        };
    };

    public BoardView(Context context) {
        super(context);

        this.touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // coordinates of the touch
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                switch (motionEvent.getAction()) {
                    // Returning true here claims the gesture. Without it the view would not
                    // receive the later ACTION_UP that does the work.
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (BoardView.this.callback != null) { // user lifted finger.
                            LudoFragment.GameScreenCallback callback1 = (LudoFragment.GameScreenCallback) BoardView.this.callback;
                            // Taps are dropped while the fragment is detached, before a game state
                            // exists, or while a token is already selected.
                            if (callback1.fragment.getHost() != null && callback1.fragment.gameState != null && callback1.fragment.selectedToken == null) {

                                // Compute tapped tile index from pixel coordinates using fragment's computed cell size
                                LudoFragment fragment = callback1.fragment;
                                int tappedTile = -1;

                                HashMap<Integer, int[]> coords = LudoFragment.pixelCoords;
                                if (coords != null && !coords.isEmpty()) {
                                    java.util.Set<Integer> cellSetKeys = LudoFragment.pixelCoords.keySet();
                                    for (int key : cellSetKeys) {
                                        int[] cellBounds = LudoFragment.pixelCoords.get(key);
                                        // pixelCoords holds each cell's top-left corner, and a
                                        // cell is a square of side cellSize with its edges
                                        // included. For corner (100, 200) and cellSize 40, a tap
                                        // at (140, 215) matches. On a shared edge the first key in
                                        // map iteration order wins.
                                        if (x >= cellBounds[0] && x <= cellBounds[0] + fragment.cellSize && y >= cellBounds[1] && y <= cellBounds[1] + fragment.cellSize) {
                                            tappedTile = key;
                                            break;
                                        }
                                    }
                                };

                                // find piece at touch location (current player's pieces)
                                int activePiece = -1;

                                Player actor = callback1.fragment.gameState.currentPlayer();
                                if (actor != null && actor.pieces.length > 0) {
                                    for (Piece p : actor.pieces) {
                                        if (p.bounds != null) {
                                            // Coordinates are truncated to int for Rect.contains,
                                            // and pieces with no bounds yet are skipped.
                                            if (p.bounds.contains((int) x, (int) y)) {
                                                // The piece's board position is kept, not its
                                                // number, so both branches below pass a cell index.
                                                activePiece = p.position;
                                                break;
                                            }
                                        }
                                    }
                                };

                                // Priority: piece takes precedence over tile tap
                               if (activePiece > -1){
                                   // user tapped piece
                                   LudoFragment.tryHumanMove(fragment, activePiece, -1);
                               } else {
                                   // user tapped tile...
                                   LudoFragment.tryHumanMove(fragment, tappedTile, -1);
                               };

                            };
                        };

                        // ACTION_UP is consumed even when the tap was ignored.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // finger moved while still touching the screen

                        return true;
                }
                // Any other action, such as ACTION_CANCEL, is not consumed.
                return false;
            }

        };

        this.setOnTouchListener(this.touchListener);

    }

    // callback contract between the board view and its owner
    public interface PieceSelectListener {

    };


};
