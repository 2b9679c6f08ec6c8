/*
 * Static lookup tables for team setup and colours. The six formations share one index across
 * formationRoles, formationSizes, playerPositions and slotRows. Each formationRoles triple adds up
 * to 10 and matches how many slots slotRows puts in rows 1, 2 and 3.
 */
package unnamed;

public abstract class SoccerTables {
	public static final int[][] formationRoles  = {{5,4,1}, {5,3,2}, {4,5,1}, {4,4,2}, {4,3,3}, {3,5,2}};
	public static final int[] formationSizes    = {9, 9, 9, 9, 8, 9};
	
	/**
	 * For each formation, two arrays of ten per-slot coordinates; the first array is symmetric
	 * around 0 and the second is most negative for row 1 slots.
	 */
	public static final int[][][] playerPositions = 
		{ 
			{
				{-2200, -1200, 0, 1200, 2200, -2100, -700, 700, 2100, 0},
				{-3400, -2600, -3400, -2600, -3400, 0, 0, 0, 0, 2000},
			},
			{
				{-2200, -1200, 0, 1200, 2200, -1600, 0, 1600, -1000, 1000},
				{-3400, -2600, -3400, -2600, -3400, 0, 0, 0, 2600, 2600},
			},
			{
				{-2100, -700, 700, 2100, -2200, -1200, 0, 1200, 2200, 0},
				{-3000, -3000, -3000, -3000, -400, 400, -400, 400, -400, 2000},
			},
			{
				{-2100, -700, 700, 2100, -2100, -700, 700, 2100, -1000, 1000},
				{-3000, -3000, -3000, -3000, 0, 0, 0, 0, 2600, 2600},
			},
			{
				{-2100, -700, 700, 2100, -1600, 0, 1600, -1600, 0, 1600},
				{-3000, -3000, -3000, -3000, 0, 0, 0, 2600, 2000, 2600},
			},
			{
				{-1200, 0, 1200, -2200, -1200, 0, 1200, 2200, -1000, 1000},
				{-3400, -2600, -3400, -400, 400, -400, 400, -400, 2600, 2600},
			},
		};
		
		/**
		 * Row 1, 2 or 3 of each of the ten slots; e.g. formation 0 has five 1s, four 2s and one 3,
		 * matching {5,4,1}.
		 */
		public static final int[][] slotRows  = 
		{
				{1, 1, 1, 1, 1, 2, 2, 2, 2, 3},
				{1, 1, 1, 1, 1, 2, 2, 2, 3, 3},
				{1, 1, 1, 1, 2, 2, 2, 2, 2, 3},
				{1, 1, 1, 1, 2, 2, 2, 2, 3, 3},
				{1, 1, 1, 1, 2, 2, 2, 3, 3, 3},
				{1, 1, 1, 2, 2, 2, 2, 2, 3, 3}
		};

		/**
		 * The colour of each selectable team, index 0..15. TeamSelectCanvas multiplies the
		 * entry by 29 to pick the icon column.
		 */
		public static final int[] teamColors = {
			5, 4, 3, 7, 
			2, 6, 5, 2, 
			4, 0, 2, 7, 
			3, 6, 2, 0
		};
		
		/**
		 * primaryColors, secondaryColors and accentColors each have eight entries, one for each
		 * value 0..7 that teamColors holds.
		 */
		public static final int[] primaryColors = {
			0x2bbb15, 0x6fafb, 0xfb0606,
			0xfbf90c, 0x2d10da, 0xffffff,
			0x6fafb, 0xfb0606
		};
		
		public static final int[] secondaryColors = {
			0xffffff, 0xffffff, 0xffffff,
			0x0,      0xffffff, 0x0,
			0x99,     0x228800
		};
		
		public static final int[] accentColors = {
			0xddcc00, 0x756476, 0x333031,
			0x8e6209, 0xc8910f, 0x333031,
			0x756476, 0xc8910f
		};
}
