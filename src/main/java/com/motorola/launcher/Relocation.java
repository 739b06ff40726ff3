/*
 * Works out which side of a target cell an existing cell lies on, and holds 7x7 ranking grids
 * named for each of those sides. getDirectionToMove compares the two cells' coordinates and
 * returns one of eight FROM_ direction codes, or FROM_INVALID when the cells coincide. The grids
 * are static tables, one per direction. The class keeps no instance state.
 */
package com.motorola.launcher;

/**
 * Describe how to relocate original icon(s) to avoid being overlapped with new icon
 * from (x,y).
 */

public class Relocation {
    public Relocation() {
    }

   	/**
   	 * Only the sign of each coordinate difference matters, not the distance. For example, original
   	 * (1,1) against target (3,3) gives vectorX -2 and vectorY -2, so the result is FROM_TOPLEFT.
   	 * Original (3,5) against (3,3) gives vectorX 0 and vectorY 2, so the result is FROM_BOTTOM.
   	 */
   	static int getDirectionToMove(int originalCellX, int originalCellY, int cellX,
			int cellY)
	{
    	int vectorX = originalCellX - cellX;
    	// The horizontal sign is tested first and each branch then tests the vertical sign, so all
    	// nine sign combinations are covered.
    	if (vectorX < 0) {
        	int vectorY = originalCellY - cellY;
        	if (vectorY < 0) {
        		return FROM_TOPLEFT;
        	} else if (vectorY == 0 ){
        		return FROM_LEFT;
        	} else {
        		return FROM_BOTTOMLEFT;
        	}
		} else if (vectorX == 0) {
        	int vectorY = originalCellY - cellY;
        	if (vectorY < 0) {
        		return FROM_TOP;
        	} else if (vectorY == 0 ){
        		// Both differences are zero, so the cells are the same and there is no side to
        		// report.
        		return FROM_INVALID;
        	} else {
        		return FROM_BOTTOM;
        	}
		} else {
        	int vectorY = originalCellY - cellY;
        	if (vectorY < 0) {
        		return FROM_TOPRIGHT;
        	} else if (vectorY == 0 ){
        		return FROM_RIGHT;
        	} else {
        		return FROM_BOTTOMRIGHT;
        	}
		}
	}
   	
	static final int TOPANNEL_NONAOF = 0;
	static final int TOPANNEL_LEFT = 1;
	static final int TOPANNEL_IN = 2;
	static final int TOPANNEL_RIGHT = 3;

    /**
     * The eight direction codes run 0 to 7 around the target, starting at top-left and going down
     * the left side, across the bottom, then up the right side and along the top. Neighbouring
     * directions therefore differ by one, modulo 8.
     */
    static final int FROM_TOPLEFT = 0;
    static final int FROM_BOTTOMLEFT = 2;
    static final int FROM_TOPRIGHT = 6;
    static final int FROM_BOTTOMRIGHT = 4;
    
    /**
     * Lies outside 0 to 7, so it can never be confused with a direction.
     */
    static final int FROM_INVALID = -1;
    
    static final int FROM_TOP = 7;
    
    static final int FROM_RIGHT = 5;    
    static final int FROM_LEFT = 1;
    static final int FROM_BOTTOM = 3;

    /**
     * Each grid ranks all 49 cells with distinct numbers from 1 to 49. The centre [3][3] holds 49,
     * its eight neighbours hold 1 to 8, the next ring holds 9 to 24 and the outer ring holds 25 to
     * 48. The grids differ only in where each ring's numbering starts and which way it runs. Here,
     * 1 sits at [4][4].
     */
    static final int[][] priorityMap4TopLeft =  {
                                                {48,47,45,43,41,39,37},
                                                {46,24,23,21,19,17,35},
                                                {44,22,8,7,5,15,33},
                                                {42,20,6,49,3,13,31},
                                                {40,18,4,2,1,11,29},
                                                {38,16,14,12,10,9,27},
                                                {36,34,32,30,28,26,25}
                                                };
    /**
     * Here, 1 sits at [4][3], one neighbour on from the top-left grid.
     */
    static final int[][] priorityMap4Left =     {
                                                {42,44,46,48,47,45,43},
                                                {40,20,22,24,23,21,41},
                                                {38,18,6,8,7,19,39},
                                                {36,16,4,49,5,17,37},
                                                {34,14,2,1,3,15,35},
                                                {32,12,10,9,11,13,33},
                                                {30,28,26,25,27,29,31}
                                                };
    /**
     * Here, 1 sits at [4][2].
     */
    static final int[][] priorityMap4BottomLeft = {
                                                {36,38,40,42,44,46,48},
                                                {34,16,18,20,22,24,47},
                                                {32,14,4,6,8,23,45},
                                                {30,12,2,49,7,21,43},
                                                {28,10,1,3,5,19,41},
                                                {26,9,11,13,15,17,39},
                                                {25,27,29,31,33,35,37}
                                                };
    /**
     * Here, 1 sits at [3][2].
     */
    static final int[][] priorityMap4Bottom =   {
                                                {30,32,34,36,38,40,42},
                                                {28,12,14,16,18,20,44},
                                                {26,10,2,4,6,22,46},
                                                {25,9,1,49,8,24,48},
                                                {27,11,3,5,7,23,47},
                                                {29,13,15,17,19,21,45},
                                                {31,33,35,37,39,41,43}
                                                };
    /**
     * Here, 1 sits at [2][2].
     */
    static final int[][] priorityMap4BottomRight = {
                                                {25,27,29,31,33,35,37},
                                                {26,9,11,13,15,17,39},
                                                {28,10,1,3,5,19,41},
                                                {30,12,2,49,7,21,43},
                                                {32,14,4,6,8,23,45},
                                                {34,16,18,20,22,24,47},
                                                {36,38,40,42,44,46,48}
                                                };
    /**
     * Here, 1 sits at [2][3].
     */
    static final int[][] priorityMap4Right =    {
                                                {30,28,26,25,27,29,31},
                                                {32,12,10,9,11,13,33},
                                                {34,14,2,1,3,15,35},
                                                {36,16,4,49,5,17,37},
                                                {38,18,6,8,7,19,39},
                                                {40,20,22,24,23,21,41},
                                                {42,44,46,48,47,45,43}
                                                };
    /**
     * Here, 1 sits at [2][4].
     */
    static final int[][] priorityMap4TopRight = {
                                                {36,34,32,30,28,26,25},
                                                {38,16,14,12,10,9,27},
                                                {40,18,4,2,1,11,29},
                                                {42,20,6,49,3,13,31},
                                                {44,22,8,7,5,15,33},
                                                {46,24,23,21,19,17,35},
                                                {48,47,45,43,41,39,37}
                                                };
    /**
     * Here, 1 sits at [3][4], which closes the cycle of positions around the centre.
     */
    static final int[][] priorityMap4Top =      {
                                                {42,40,38,36,34,32,30},
                                                {44,20,18,16,14,12,28},
                                                {46,22,6,4,2,10,26},
                                                {48,24,8,49,1,9,25},
                                                {47,23,7,5,3,11,27},
                                                {45,21,19,17,15,13,29},
                                                {43,41,39,37,35,33,31}
                                                };
}
