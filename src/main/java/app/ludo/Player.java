/*
 * Holds a player's identity, piece array, state and per-turn counters. create numbers count new
 * pieces from 1 and marks each one inBase. Both constructors start the player ACTIVE with startPos
 * 10. movablePieces, basePieces and homePieces each filter the pieces array by one flag under a
 * lock on that array and return a new array.
 */
package app.ludo;

import java.util.ArrayList;

public class Player {
    /**
     * Starts at 5 and is not tied to the length of pieces.
     */
    public int pieceCount = 5;
    public int scoreBonus;
    public boolean skipNext;
    public boolean canPass;
    public int rollsThisTurn;
    public boolean hasWon;
    public final Piece[] pieces;
    public final String name;
    public final PlayerType type;
    public boolean isAi;
    public final Color color;
    public int homeCount;

    public enum PlayerType {
        COMPUTER,
        HUMAN
    };

    public enum Color {
        RED,
        GREEN,
        YELLOW,
        BLUE
    };

    public enum PlayerState {
        ACTIVE,
        IDLE,
        INACTIVE,
        COMPLETED,
        LEFT
    };

    public PlayerState state;
    public int sixesInRow;
    public int yardCount;
    public int startPos;
    public int rank;
    public boolean gotKill;
    public boolean gotHome;
    public boolean turnForfeited;
    public int turnsPlayed;
    public int tapCount;
    public int rollCount;
    public int sixChance = 5;

    /**
     * Default player: four RED pieces numbered 1 to 4, all inBase, of type COMPUTER.
     */
    public Player() {
        this.type = PlayerType.COMPUTER;
        this.color = Color.RED;
        this.state = PlayerState.ACTIVE;
        this.name = "error";
        this.startPos = 10;

        int i = 0;
        ArrayList<Piece> pieceList = new ArrayList<>();
        while(i < 4) {
            // The pre-increment makes numbers start at 1, which findPiece in MovePlanner matches
            // on.
            Piece piece = new Piece(++i, this.color);
            piece.inBase = true;
            pieceList.add(piece);
        }
        this.pieces = pieceList.toArray(new Piece[pieceList.size()]);
    }

    public static Player create(int count, PlayerType type, Color color, String name) {
        int i = 0;
        ArrayList<Piece> pieceList = new ArrayList<>();
        while(i < count) {
            Piece piece = new Piece(++i, color);
            piece.inBase = true;
            pieceList.add(piece);
        }
        // The image path argument is passed as null, and the constructor does not read it.
        return new Player(type, color, pieceList.toArray(new Piece[pieceList.size()]), name, null);
    };


    // return an array of Piece objects ...
     public Piece[] movablePieces(){
         // Returns a new array on each call.
         ArrayList<Piece> movable = new ArrayList<>();
         // The lock is on the pieces array itself and is shared by all three filter methods.
         synchronized (this.pieces) {
             for (Piece piece : this.pieces) {
                 if (piece.movable) {
                     movable.add(piece);
                 }
             }
         };
         return movable.toArray(new Piece[movable.size()]);
     };

     // same as above but contains the pieces still in base...
    public Piece[] basePieces(){
        ArrayList<Piece> available = new ArrayList<>();
        synchronized (this.pieces) {
            for (Piece piece : this.pieces) {
                if (piece.inBase) {
                    available.add(piece);
                }
            }
        };
        return available.toArray(new Piece[available.size()]);
    };

    // same again for the pieces that reached home
    public Piece[] homePieces(){
        ArrayList<Piece> home = new ArrayList<>();
        synchronized (this.pieces) {
            for (Piece piece : this.pieces) {
                if (piece.atHome) {
                    home.add(piece);
                }
            }
        };
        return home.toArray(new Piece[home.size()]);
    };

    /**
     * Stores the given array as is, so changes to the caller's array show up in this player.
     * Counters other than startPos keep their defaults.
     */
    public Player(PlayerType type, Color color, Piece[] pieces, String name, String imagePath) {

        this.type = type;
        this.color = color;
        this.pieces = pieces;
        this.name = name;
        this.state = PlayerState.ACTIVE;
        this.startPos = 10;
    }

}
