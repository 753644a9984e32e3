/*
 * Runs a two-dimensional grid of cells and paints it onto an AWT Graphics. Each cell's state and
 * aux words hold a 26-bit pattern plus status bits, and the grid advances one generation at a
 * time. stepGeneration walks the grid in a fixed tiling of edge strips and 2, 4 and 8 wide blocks;
 * for each cell it points the shared neighbor and output fields at the right Cell objects, sets
 * col and row, and calls updateCell. updateCell writes the cell's next value into nextCells and
 * may also write one neighbor in both buffers; after the walk the two arrays swap roles. draw
 * repaints only cells whose color code changed since the last paint, which it tracks in
 * lastColors. All state is static and shared scratch, so concurrent calls would overwrite each
 * other, and setGridSize or initialize must run before stepGeneration or draw.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Random;

public class CellGrid
{
	/**
	 * cells holds the generation being read and nextCells the one being written. stepGeneration
	 * swaps the two references through swapCells at its end, so both arrays stay allocated and
	 * their Cell objects are reused every generation.
	 */
	public static Cell cells[][], nextCells[][], swapCells[][];
	/**
	 * Inputs to countZeroBits: bitsA comes from a state word and bitsB from an aux word or 0, each
	 * cut to the low cellBits bits.
	 */
	public static int bitsB, bitsA;
	/**
	 * Scratch values for updateCell; none of them carries meaning from one call to the next.
	 */
	public static int outState, outAux, rnd, dir, tmpRnd, targetCol, targetRow, probeCol, probeRow, zeroScore;
	/**
	 * Counts of cells handled by the active (nonzero aux) and idle branches of updateCell;
	 * stepGeneration resets both at the start of each generation.
	 */
	public static int activeCount = 0, idleCount = 0;
	/**
	 * cellBits is the width of the pattern kept in the low bits of state and aux. Bit 26 above it
	 * is stateFlag, and bits 28-29 are the status bits tested with 0x30000000. changedFlag ends
	 * the bit-copy loop in updateCell.
	 */
	public static int changedFlag = 0, bitMask, zeroCount, xorBits, cellBits = 26 ;
	/**
	 * With cellBits 26, halfBits is 13 and both masks are 0x3FFFFFF, the low 26 bits. auxMask is
	 * also the aux value given to an idle cell that activates itself when rule is 27.
	 */
	public static int halfBits = cellBits / 2, bitsMask = (1 << cellBits) - 1, auxMask = (1 << cellBits) - 1;
	/**
	 * Last color code painted for each cell. -1 never equals a computed code, so storing it forces
	 * that cell to be repainted.
	 */
	public static int[][] lastColors;
	public static Point[] points;
	/**
	 * sampleMask gates mutation: a birth mutates only when bits 10-15 of rnd, under the mask of 63
	 * set by initialize, are all zero, which is one chance in 64. A nonzero allowSpawn lets an
	 * active cell copy its aux over a neighbor that is already active.
	 */
	public static int sampleMask, pointCount=0, allowSpawn=0;
	public static int generation;
	/**
	 * When true, the next draw clears the canvas and forgets every cached code before painting;
	 * both reset methods set it.
	 */
	public static boolean dirty = true;
	// sliding window used by stepGeneration: windowCellNN holds cells[col + c][row + r] relative to the first cell of a block,
	// with NN = 10 * (r + 1) + c for r = 0..7 (c = -1 gives 10 * r + 9), NN = c + 1 for r = -1 and NN = 90 + c for r = 8
	public static Cell windowCell01 = new Cell(0, 0), windowCell02 = new Cell(0, 0), windowCell03 = new Cell(0, 0), windowCell04 = new Cell(0, 0), windowCell05 = new Cell(0, 0);
	public static Cell windowCell06 = new Cell(0, 0), windowCell07 = new Cell(0, 0), windowCell08 = new Cell(0, 0), windowCell09 = new Cell(0, 0), windowCell10 = new Cell(0, 0);
	public static Cell windowCell11 = new Cell(0, 0), windowCell12 = new Cell(0, 0), windowCell13 = new Cell(0, 0), windowCell14 = new Cell(0, 0), windowCell15 = new Cell(0, 0);
	public static Cell windowCell16 = new Cell(0, 0), windowCell17 = new Cell(0, 0), windowCell18 = new Cell(0, 0), windowCell19 = new Cell(0, 0), windowCell20 = new Cell(0, 0);
	public static Cell windowCell21 = new Cell(0, 0), windowCell22 = new Cell(0, 0), windowCell23 = new Cell(0, 0), windowCell24 = new Cell(0, 0), windowCell25 = new Cell(0, 0);
	public static Cell windowCell26 = new Cell(0, 0), windowCell27 = new Cell(0, 0), windowCell28 = new Cell(0, 0), windowCell29 = new Cell(0, 0), windowCell30 = new Cell(0, 0);
	public static Cell windowCell31 = new Cell(0, 0), windowCell32 = new Cell(0, 0), windowCell33 = new Cell(0, 0), windowCell34 = new Cell(0, 0), windowCell35 = new Cell(0, 0);
	public static Cell windowCell36 = new Cell(0, 0), windowCell37 = new Cell(0, 0), windowCell38 = new Cell(0, 0), windowCell39 = new Cell(0, 0), windowCell40 = new Cell(0, 0);
	public static Cell windowCell41 = new Cell(0, 0), windowCell42 = new Cell(0, 0), windowCell43 = new Cell(0, 0), windowCell44 = new Cell(0, 0), windowCell45 = new Cell(0, 0);
	public static Cell windowCell46 = new Cell(0, 0), windowCell47 = new Cell(0, 0), windowCell48 = new Cell(0, 0), windowCell49 = new Cell(0, 0), windowCell50 = new Cell(0, 0);
	public static Cell windowCell51 = new Cell(0, 0), windowCell52 = new Cell(0, 0), windowCell53 = new Cell(0, 0), windowCell54 = new Cell(0, 0), windowCell55 = new Cell(0, 0);
	public static Cell windowCell56 = new Cell(0, 0), windowCell57 = new Cell(0, 0), windowCell58 = new Cell(0, 0), windowCell59 = new Cell(0, 0), windowCell60 = new Cell(0, 0);
	public static Cell windowCell61 = new Cell(0, 0), windowCell62 = new Cell(0, 0), windowCell63 = new Cell(0, 0), windowCell64 = new Cell(0, 0), windowCell65 = new Cell(0, 0);
	public static Cell windowCell66 = new Cell(0, 0), windowCell67 = new Cell(0, 0), windowCell68 = new Cell(0, 0), windowCell69 = new Cell(0, 0), windowCell70 = new Cell(0, 0);
	public static Cell windowCell71 = new Cell(0, 0), windowCell72 = new Cell(0, 0), windowCell73 = new Cell(0, 0), windowCell74 = new Cell(0, 0), windowCell75 = new Cell(0, 0);
	public static Cell windowCell76 = new Cell(0, 0), windowCell77 = new Cell(0, 0), windowCell78 = new Cell(0, 0), windowCell79 = new Cell(0, 0), windowCell80 = new Cell(0, 0);
	public static Cell windowCell81 = new Cell(0, 0), windowCell82 = new Cell(0, 0), windowCell83 = new Cell(0, 0), windowCell84 = new Cell(0, 0), windowCell85 = new Cell(0, 0);
	/**
	 * There is no windowCell89. The r = 8 row is read only through topCell for the cells of the
	 * block's last row, columns 0..7, so c = -1 is never needed there.
	 */
	public static Cell windowCell86 = new Cell(0, 0), windowCell87 = new Cell(0, 0), windowCell88 = new Cell(0, 0), windowCell90 = new Cell(0, 0), windowCell91 = new Cell(0, 0);
	public static Cell windowCell92 = new Cell(0, 0), windowCell93 = new Cell(0, 0), windowCell94 = new Cell(0, 0), windowCell95 = new Cell(0, 0), windowCell96 = new Cell(0, 0);
	public static Cell windowCell97 = new Cell(0, 0);
	/**
	 * stepGeneration sets these before each updateCell call: outputCell is the center's slot in
	 * nextCells, and the other five are the center and its four orthogonal neighbors in cells.
	 * updateCell only asks whether each neighbor's state is 0, so which neighbor lands in which of
	 * leftCell, rightCell, bottomCell and topCell does not change the result.
	 */
	public static Cell   outputCell, leftCell, rightCell, centerCell, bottomCell, topCell; // cell buffer
	public static      int   tmpCode, tmpMask, tmpState, lastColorIdx;
	public static Random random=new Random();
	/**
	 * col and row are the coordinates of the cell being updated. updateCell reads them to find its
	 * random neighbor, so stepGeneration must keep them in step with centerCell even when it skips
	 * a cell. maxCol and maxRow serve as wrap masks.
	 */
	public static int gridWidth, gridHeight, cellSize = 4, drawSize, maxCol, maxRow, col, row,centerState, centerAux;
	public static int canvasSize = 512;
	/**
	 * stateFlag is 1 << 26 = 0x4000000, the first bit above the pattern. stateFlagValue has the
	 * same value, so (state & stateFlag) == stateFlagValue means the flag is set.
	 */
	public static final int stateBits = cellBits, stateFlag = 1 << stateBits, stateFlagValue = stateFlag;
	public static Color backgroundColor = Color.black, edgeColor = Color.black, markColor =  Color.white;
	public static Color[] palette;
	
	/**
	 * Selects the coloring in draw: 0 draws cells with center dots and 1 draws them without. Any
	 * other value paints only the background, and only when dirty.
	 */
	public static int mode=0;

	/**
	 * An active cell survives only while its match score is at most this value. The score runs
	 * 0..26, so with 25 only a full match clears the cell. The value must stay below cellBits,
	 * because the bit-copy loop needs at least one differing bit to stop.
	 */
	public static int zeroThreshold = 25;
	/**
	 * Compared with (rnd >> 2) & 31, which runs 0..31, so at 0 this test always passes.
	 */
	public static int minRoll = 0;
	/**
	 * Upper bound on the bit index a mutation may flip: 26 allows bits 0..26, and bit 26 is
	 * stateFlag. The value 27 also turns off aux spreading and lets idle cells activate themselves
	 * in updateCell.
	 */
	public static int rule = 26; 			 
	/**
	 * Spreading aux to a neighbor needs a score above this value, so with 23 and zeroThreshold 25
	 * only scores 24 and 25 spread.
	 */
	public static int rollThreshold = 23;
	/**
	 * An idle cell tries to reproduce only when (rnd >> 5) & 31 exceeds this value; with 12 that
	 * is 19 of the 32 possible values.
	 */
	public static int activation = 12;
	/**
	 * wrapEdges chooses between the two crossover schemes for flagged births. wrapFlag is copied
	 * from wrapEdges once, when the class initializes, and it gates births by flagged cells: when
	 * it is 0, those births also need a clear sign bit in rnd, which halves their rate.
	 */
	public static int wrapEdges = 1,wrapFlag = wrapEdges;

	//drawing
	public static final void draw(Graphics graphics)
	{ 
		// A full repaint is needed after resizing or clearing. The background is refilled and
		// every cached code is set to -1, so each cell's next code counts as changed.
		if(dirty)
		{ 
			fillBackground(graphics);
			// -2 differs from every code, so the first changed cell always calls setColor.
			lastColorIdx = -2;
			col = gridWidth;
			while(col-- > 0)
			{ 
				row = gridHeight;
				while(row-- > 0)
				{ lastColors[col][row] = -1;
				} 
			} 
			dirty = false;
		} 
		switch(mode) 
		{ 
			// Mode 0 builds one code per cell. Its low 9 bits index palette, and bits 16 and 17
			// request a one-pixel dot in markColor or edgeColor at the cell's middle.
			case 0:
				col = gridWidth;
				while(col-- > 0)
				{ 
					row = gridHeight;
					while(row-- > 0)
					{ 
						tmpState = cells[col][row].state;
						if(tmpState == 0)
						{ 
							tmpCode = 0;
						} 
						else if(tmpState == 0x20000000)
						{ 
							// A state of exactly 0x20000000 (bit 29 alone, no pattern) gets 511,
							// the last palette entry, which is (224, 224, 224).
							tmpCode = 511;
						} 
						else
						{ 
							tmpMask = cells[col][row].aux;
							if(tmpMask == 0)
							{ 
								// Idle cells (aux 0) are colored from low state bits. Flagged ones
								// force bits 4-5, so their green part is at least 192, and get an
								// edgeColor dot. Unflagged ones force bits 7-8, so their blue part
								// is at least 192, and get a markColor dot. Bit 2 is masked off in
								// both cases, and bit 5 too for unflagged cells.
								if((tmpState & stateFlag) != 0)
								{ tmpCode = (tmpState & 0xfb) | 0x20000 | 0x30;
								}
								else
								{ tmpCode = (tmpState & 0x1db) | 0x10000 | 0x180;
								} 
							} 
							else
							{ 
								// Active cells are colored from low aux bits with bit 5 cleared
								// and bit 2 set, so their red part is at least 128; no dot is
								// drawn.
								tmpCode = (tmpMask & 0xdf) | 4;
							} 
						} 
						// Only cells whose code differs from the cached one are painted, so an
						// unchanged grid costs one comparison per cell per frame. The cached code
						// keeps the dot bits, so a change in the dot alone also triggers a
						// repaint.
						if(lastColors[col][row] != tmpCode)
						{ 
							lastColors[col][row] = tmpCode;
							// setColor is skipped while consecutive painted cells share a code,
							// which saves calls across uniform areas.
							if(lastColorIdx != tmpCode)
							{ graphics.setColor(palette[tmpCode & 0x1ff]);
							lastColorIdx = tmpCode;
							} 
							// The one-pixel offset, together with a drawSize of cellSize - 1,
							// leaves a gap of background color between cells once cellSize is 3 or
							// more.
							graphics.fillRect(col * cellSize + 1, row * cellSize + 1, drawSize, drawSize);
							// A dot needs cellSize above 3 to have room. Drawing the dot changes
							// the current color, so lastColorIdx is set to -1 to force setColor
							// for the next painted cell.
							if((tmpCode & 0x10000) != 0 && cellSize > 3)
							{ graphics.setColor(markColor);
							graphics.fillRect((col * cellSize) + (cellSize >> 1), (row * cellSize) + (cellSize >> 1), 1, 1);
							lastColorIdx = -1;
							} 
							else if((tmpCode & 0x20000) != 0 && cellSize > 3)
							{ graphics.setColor(edgeColor);
							graphics.fillRect((col * cellSize) + (cellSize >> 1), (row * cellSize) + (cellSize >> 1), 1, 1);
							lastColorIdx = -1;
							} 
						} 
					} 
				} 
			break;
			// Mode 1 uses all green bits (0x38) for flagged idle cells and all blue bits (0x1c0)
			// for unflagged ones. It colors active cells by the match score stored above bit 25 of
			// aux.
			case 1:
				col = gridWidth;
				while(col-- > 0)
				{ 
					row = gridHeight;
					while(row-- > 0)
					{ 
						tmpState = cells[col][row].state;
						if(tmpState == 0)
						{ 
							tmpCode = 0;
						} 
						else if(tmpState == 0x20000000)
						{ 
							tmpCode = 511;
						} 
						else
						{ 
							tmpMask = cells[col][row].aux;
							if(tmpMask == 0)
							{ 
								if((tmpState & stateFlag) != 0)
								{ tmpCode = (tmpState & 0xfb) | 0x38;
								} 
								else
								{ tmpCode = (tmpState & 0x1db) | 0x1c0;
								} 
							} 
							else
							{ 
								// aux >>> cellBits recovers the score written by updateCell, and
								// multiplying by 23 spreads nearby scores across the palette.
								// Example: score 20 gives 460, which masks with 0xdf to 204; 204
								// already has bit 2 set, so the index is 204, the color (128, 32,
								// 96).
								tmpCode = (((tmpMask >>> cellBits) * 23) & 0xdf) | 4;
							} 
						} 
						if(lastColors[col][row] != tmpCode)
						{ 
							lastColors[col][row] = tmpCode;
							if(lastColorIdx != tmpCode)
							{ graphics.setColor(palette[tmpCode & 0x1ff]);
							lastColorIdx = tmpCode;
							} 
							graphics.fillRect(col * cellSize + 1, row * cellSize + 1, drawSize, drawSize);
						} 
					} 
				} 
			default:
		} 
	} 
	public static final void fillBackground(Graphics graphics)
	{ 
		// The filled square is gridWidth * cellSize + 1 pixels on each side. That covers the
		// square grid that initialize builds, including the far edge of the last cell.
		int i = gridWidth * cellSize;
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, i + 1, i + 1);
	} 
	// update cell controller
	public static final void updateCell() 
	{ 
		// updateCell reads centerCell, the four neighbors, col and row, and writes outputCell. The
		// output starts as a copy of the center, so any branch that changes nothing passes the
		// cell through unchanged.
		centerState = centerCell.state;
		centerAux = centerCell.aux;
		outState = centerState;
		outAux = centerAux;

		// Only cells with both status bits 28 and 29 set evolve. stepGeneration also hands over
		// cells with just one of those bits, and they are copied through unchanged.
		if((centerState & 0x30000000) == 0x30000000)
		{ 
			bitsA = centerState & bitsMask;
			bitsB = centerAux & auxMask;

			// Active branch: unless the cell is cleared, aux gets one more bit copied from the
			// state pattern, and aux may be copied to a neighbor.
			if(centerAux!=0)
			{ 
				activeCount++;
				tmpCode = 0;
				// Counts orthogonal neighbors whose state is exactly 0.
				if(leftCell.state == 0)  tmpCode++;
				if(topCell.state  == 0)  tmpCode++;
				if(bottomCell.state== 0) tmpCode++;
				if(rightCell.state== 0)  tmpCode++;

				// A count of 4 (all neighbors empty) clears the cell. Writing centerCell as well
				// as the output makes it read as empty to neighbors updated later in this pass;
				// aux is left as it was.
				if(tmpCode > 3)
				{ outState = 0;
				centerCell.state = 0;
				} 
				else
				{ zeroScore = countZeroBits();
				// The old score bits are masked off and the new score is stored above the 26
				// pattern bits. Its largest value, 26, needs bits 26-30, so it stays below the
				// sign bit and draw recovers it with >>> cellBits.
				outAux = (outAux & bitsMask) | (zeroScore << cellBits);
				// With zeroThreshold 25, reaching this branch means at least one of the 26 bits
				// still differs between aux and state. The bit-copy loop below relies on that to
				// stop.
				if(zeroScore <= zeroThreshold)
				{ 
					rnd = random.nextInt();
					// Spreading needs a high score, a roll of at least minRoll on bits 2-6 of rnd,
					// and a rule other than 27.
					if(zeroScore > rollThreshold && ((rnd >> 2 & 31) >= minRoll) && rule != 27)
					{ 
						// The two low bits of rnd choose the neighbor: 0 is col + 1, 1 is col - 1,
						// 2 is row - 1 and 3 is row + 1, each wrapped by its mask. For example, on
						// a 128 grid col 0 - 1 gives -1 & 127 = 127.
						dir = rnd & 3;
						switch(dir)
						{ case 0:
							targetCol = (col + 1) & maxCol;
							targetRow = row;
						break;
							case 1:
							targetCol = (col - 1) & maxCol;
							targetRow = row;
						break;
							case 2:
							targetCol = col;
							targetRow = (row - 1) & maxRow;
						break;
							case 3:
							targetCol = col;
							targetRow = (row + 1) & maxRow;
						break;
						} 
						// aux is copied only onto an evolving cell (both status bits set), and
						// only if that cell is idle, unless allowSpawn is set.
						if((cells[targetCol][targetRow].state & 0x30000000) == 0x30000000 
						&& (cells[targetCol][targetRow].aux == 0 || allowSpawn!=0 ) )
						{ 
							// Writes the original centerAux, without score bits, into both
							// buffers. The write to cells makes a neighbor updated later in this
							// pass take the active branch now; the write to nextCells keeps the
							// value if that neighbor was already updated this pass.
							nextCells[targetCol][targetRow].aux = centerAux;
							cells[targetCol][targetRow].aux = centerAux;
						} 
					} 
					// Picks the start bit for the copy loop: the low 5 bits of rnd minus a
					// constant, shifted right until they name a bit below 26. Example: 94 has low
					// bits 30, which is too high; 94 >>> 1 = 47 has low bits 15, so the scan
					// starts at bit 15.
					tmpRnd = rnd - 61250668;
					dir =  tmpRnd & 31;
					// The loop always ends, because each unsigned shift drops a bit and once
					// tmpRnd reaches 0 the index is 0.
					while(dir >= cellBits)
					{ tmpRnd >>>= 1;
					dir = tmpRnd & 31;
					} 
					bitMask = 1 << dir;
					// Scans downward from the start bit, wrapping from bit 0 to bit 25, and copies
					// the first bit where aux and state differ. Exactly one bit changes per call,
					// so the next score is one higher if the state stays the same.
					changedFlag = 0;
					do 
					{ 
						if((outAux & bitMask) != (bitsA & bitMask))
						{ changedFlag = 1;
						// -1 - bitMask equals ~bitMask, so this clears the bit in outAux and puts
						// the state's bit in its place; the score bits above bit 25 are untouched.
						outAux = (outAux & -1 - bitMask) | (bitsA & bitMask);
						} 
						bitMask >>>= 1;
						// After bit 0 the scan wraps back to the top pattern bit, bit 25.
						if(bitMask == 0)
						{ bitMask = 1 << (cellBits - 1);
						} 
					} while(changedFlag == 0);
				} 
				else
				{ outState = 0;
				// Reached only on a full 26-bit match. The cell is cleared in the output and in
				// cells, as in the isolated case.
				centerCell.state = 0;
				} 
				}
			} 
			else
			{ 
				// Idle branch: with some chance the cell places an offspring in an empty neighbor.
				// The offspring's state comes from the cell's own pattern, mixed with a partner's
				// pattern when the cell is flagged.
				idleCount++;
				rnd = random.nextInt();
				// Needs the 5-bit field at bit 5 of rnd to exceed activation. Unflagged cells then
				// always proceed; flagged ones also need wrapFlag set or the sign bit of rnd
				// clear.
				if(((rnd >> 5 & 31) > activation) && ((centerState & stateFlag) != stateFlagValue || wrapFlag!=0 || ((rnd&0x80000000)==0)))
				{ 
					// Same two bits as in the active branch, but here 2 and 3 map to row + 1 and
					// row - 1.
					dir = rnd & 3;
					switch(dir)
					{ case 0:
						targetCol = (col + 1) & maxCol;
						targetRow = row;
					break;
						case 1:
						targetCol = (col - 1) & maxCol;
						targetRow = row;
					break;
						case 2:
						targetCol = col;
						targetRow = (row + 1) & maxRow;
					break;
						case 3:
						targetCol = col;
						targetRow = (row - 1) & maxRow;
					break;
					} 
					// A birth happens only into a cell whose state is exactly 0; otherwise nothing
					// is written to the target.
					if(cells[targetCol][targetRow].state == 0)
					{ 
						// A flagged parent looks for a partner among the three neighbors other
						// than the target, in an order fixed by dir. A partner must have both
						// status bits, aux 0 and the flag set. The empty if-bodies mean the first
						// match is kept in probeCol and probeRow.
						if((centerState & stateFlag) == stateFlagValue)
						{ 
							switch(dir)
							{ case 0:
								probeCol = col;
								probeRow = (row + 1) & maxRow;
								if((cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
							 	&& cells[probeCol][probeRow].aux == 0
								&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
								{ 
								} 
								else
								{ 
									probeCol = (col - 1) & maxCol;
									probeRow = row;
									if((cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
								 	&& cells[probeCol][probeRow].aux == 0 
									&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
									{ 
									} 
									else
									{ 
										probeCol = col;
										probeRow = (row - 1) & maxRow;
										if((cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
									 	&& cells[probeCol][probeRow].aux == 0 
										&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
										{ 
										} 
										else
										{ 
											// When no neighbor qualifies, the parent partners with
											// itself, and the crossover below mixes the parent
											// only with its own bits.
											probeCol = col;
											probeRow = row;
										} 
									} 
								} 
							break;
								case 1:
								probeCol = col;
								probeRow = (row - 1) & maxRow;
								if((cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
							 	&& cells[probeCol][probeRow].aux == 0
								&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
								{ 
								} 
								else
								{ 
									probeCol = (col + 1) & maxCol;
									probeRow = row;
									if(
								 	(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
									&& cells[probeCol][probeRow].aux == 0
									&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
									{ 
									} 
									else
									{ 
										probeCol = col;
										probeRow = (row + 1) & maxRow;
										if(
									 	(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
									 	&& cells[probeCol][probeRow].aux == 0 
										&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
										{ 
										} 
										else
										{ 
											probeCol = col;
											probeRow = row;
										} 
									} 
								} 
							break;
								case 2:
								probeCol = (col - 1) & maxCol;
								probeRow = row;
								if((cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
							 	&& cells[probeCol][probeRow].aux == 0 && (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue
									)
								{ 
								} 
								else
								{ 
									probeCol = col;
									probeRow = (row - 1) & maxRow;
									if(
								 	(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
									&& cells[probeCol][probeRow].aux == 0
									&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
									{ 
									} 
									else
									{ 
										probeCol = (col + 1) & maxCol;
										probeRow = row;
										if(
									 	(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
									 	&& cells[probeCol][probeRow].aux == 0 
										&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
										{ 
										} 
										else
										{ 
											probeCol = col;
											probeRow = row;
										} 
									} 
								} 
							break;
								case 3:
								probeCol = (col + 1) & maxCol;
								probeRow = row;
								if(
							 	(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
								&& cells[probeCol][probeRow].aux == 0
								&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
								{ 
								} 
								else
								{ 	
									probeCol = col;
									probeRow = (row + 1) & maxRow;
									if(
									(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
								 	&& cells[probeCol][probeRow].aux == 0 
									&& (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
									{ 
									} 
									else
									{ 
										probeCol = (col - 1) & maxCol;
										probeRow = row;
										if(
									 	(cells[probeCol][probeRow].state & 0x30000000) == 0x30000000
									 	&& cells[probeCol][probeRow].aux == 0 && (cells[probeCol][probeRow].state & stateFlag) == stateFlagValue)
										{ 
										} 
										else
										{ 
											probeCol = col;
											probeRow = row;
										} 
									} 
								} 
							break;
							} 
						} 
						// With wrapEdges 0, a flagged parent's offspring takes each of the 26 bits
						// from the partner or the parent, as bit i of rnd is 0 or 1. An unflagged
						// parent's offspring copies its state.
						if(wrapEdges==0)	
						{
							if((centerState & stateFlag) == stateFlagValue)
							{ 
								tmpState = 0;
								tmpMask = 1;
								tmpCode = 0;
								while(tmpCode++ < cellBits)
								{ 
									if((rnd & tmpMask) == 0)
									{ tmpState = tmpState | (cells[probeCol][probeRow].state & tmpMask);
									} 
									else
									{ tmpState = tmpState | (centerState & tmpMask);
									} 
									tmpMask <<= 1;
								} 
								// The flag is set again because the loop covered only bits 0..25,
								// so a flagged parent's offspring is flagged before any mutation.
								tmpState = tmpState | stateFlagValue;
							} 
							else
							{ tmpState = centerState;
							} 
						} 
						else
						{ 
							// With wrapEdges set, the low 13 bits come from the partner and the
							// high 13 from the parent. Each bit is taken from the same half or the
							// other half of its source.
							if((centerState & stateFlag) == stateFlagValue)
							{
								tmpState = 0;
								tmpMask = 1;
								tmpCode = halfBits;
								while(tmpCode-- > 0)
								{ 
									// Bit i of rnd >> 18 (31 - halfBits) picks either the
									// partner's bit i or its bit i + 13 moved down. For example, a
									// set bit 18 of rnd makes result bit 0 the partner's bit 13.
									if((rnd >> (31 - halfBits) & tmpMask) == 0)
									{ tmpState = tmpState | (cells[probeCol][probeRow].state & tmpMask);
									} 
									else
									{ tmpState = tmpState | ((cells[probeCol][probeRow].state & (tmpMask << halfBits)) >> halfBits);
									} 
									tmpMask <<= 1;
								} 
								tmpMask = 1;
								tmpCode = halfBits;
								while(tmpCode-- > 0)
								{ 
									// Bit i of rnd >> 8 picks either the parent's bit i moved up
									// to i + 13, or its own bit i + 13. << binds tighter than &,
									// so the else line masks with tmpMask << halfBits.
									if((rnd >> 8 & tmpMask) == 0)
									{ tmpState = tmpState | ((centerState & tmpMask) << halfBits);
									} 
									else
									{ tmpState = tmpState | (centerState & tmpMask << halfBits);
									} 
									tmpMask <<= 1;
								} 
								tmpState = tmpState | stateFlagValue;
							} 
							else
							{
								// outState still equals centerState here, so unflagged parents
								// copy their state, as in the other scheme.
								tmpState = outState;
							} 
						} 
						// With sampleMask 63, bits 10-15 of rnd must all be zero, so one birth in
						// 64 mutates.
						if((rnd >> 10 & sampleMask) == 0) // mutation
						{ 
							tmpRnd = rnd - 145459820;
							dir =  tmpRnd & 31;
							// Same bit choice as the aux copy, but bounded by rule instead of
							// cellBits, so with rule 26 bit 26 (stateFlag) can flip. The loop ends
							// for the same reason, at index 0 at worst.
							while(dir  > rule)
							{ 
								tmpRnd >>>= 1;
								dir = tmpRnd & 31;
							} 
							bitMask = 1 << dir;
						} 
						else
						{ bitMask = 0;
						} 
						// The offspring gets both status bits and aux 0 in both buffers. In cells,
						// a target visited later in this pass is updated from the offspring now;
						// in nextCells, the birth survives when the target was already visited or
						// was empty and so skipped by stepGeneration.
						nextCells[targetCol][targetRow].state = (tmpState ^ bitMask) | 0x30000000;
						cells[targetCol][targetRow].state =  (tmpState ^ bitMask) | 0x30000000;
						nextCells[targetCol][targetRow].aux = 0;
						cells[targetCol][targetRow].aux = 0;
					} 
					// With rule 27, an idle cell that passed the test above also updates itself,
					// whether or not a birth happened: it may become active and it may mutate.
					if(rule==27)
					{
						bitsA = outState & bitsMask;
						bitsB = 0;
						// Compares the state with 0, so the score counts zero bits among its low
						// 26. A score below 25 (at least two set bits) sets aux to auxMask, and
						// the cell is active next generation. Example: a pattern with one set bit
						// scores 25 and stays idle.
						zeroScore = countZeroBits();
						if(zeroScore < 25)
						{ 
							outAux =auxMask;
						} 
						if((rnd >> 10 & sampleMask) == 0) // mutation
						{ 
							// Uses the same rnd and rule as the offspring mutation, so when both
							// run they flip the same bit.
							tmpRnd = rnd - 145459820;
							dir =  tmpRnd & 31;
							while(dir > rule )
							{ 
								tmpRnd >>>= 1;
								dir = tmpRnd & 31;
							} 
							bitMask = 1 << dir;
						} 
						else
						{ bitMask = 0;
						} 
						// The flip goes to outState only, so centerCell in cells keeps its old
						// state for the rest of this pass.
						outState ^= bitMask;
					} 
				} 
			} 
		} 
		// Only the center's slot in nextCells is written here; cells changes only through the
		// clears and neighbor writes above.
		outputCell.state = outState;
		outputCell.aux = outAux;
	} 
	// counts the equal low bits of bitsA and bitsB
	public static final int countZeroBits()
	{ 
		// Works by counting the zero bits of the XOR over cellBits positions, so the result is
		// 0..26. Example: 0b1010 and 0b0011 differ in bits 0 and 3, giving 24. It uses the shared
		// tmpCode as its loop counter, so callers lose any value kept there.
		zeroCount = 0;
		xorBits = bitsA ^ bitsB;
		tmpCode = 0;
		while(tmpCode++ < cellBits)
		{ 
			if((xorBits & 1) == 0)
			{ 
				zeroCount++;
			} 
			xorBits >>>= 1;
		} 
		return zeroCount;
	}
	// lifecycle

	// cell updating loop
	public static final void stepGeneration()
	{ 

	// On a grid whose sides are powers of two of at least 8, each position is visited exactly
	// once, with col and row set to it; cells with neither status bit set are skipped. A 128 grid
	// is tiled as follows: columns 0 and 127; rows 0 and 127 for columns 1-126; 2-wide strips down
	// columns 1-2 and across rows 1-2; 4-wide strips down columns 3-6 and across rows 3-6; then 15
	// by 15 blocks of 8x8 from 7 to 126.
	generation++;
	activeCount = 0;
	idleCount = 0;

	// wrapped first and last columns
	row = 0;
	// Columns 0 and maxCol for every row. Their column neighbors wrap around to each other, and
	// their row neighbors wrap through & maxRow.
	while(row < gridHeight)
	{ 
		col = 0;
		// windowCell09 and windowCell10 hold this row's two edge cells, so each one serves as the
		// other's column neighbor without a second lookup.
		windowCell09 = cells[maxCol][row];
		windowCell10 = cells[col][row];
		if((windowCell10.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  cells[col][(row - 1) & maxRow];
			rightCell = windowCell09;
			centerCell = windowCell10;
			bottomCell = cells[col + 1][row];
			topCell = cells[col][(row + 1) & maxRow];
			updateCell();
		} 
		// col must equal maxCol before the second update, since updateCell picks its random
		// neighbor from col and row.
		col = maxCol;
		// The window holds the same Cell objects that updateCell writes. An offspring placed at
		// maxCol by the column 0 update therefore shows through here, and that cell is evolved in
		// this pass.
		if((windowCell09.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  cells[col][(row - 1) & maxRow];
			rightCell = cells[col - 1][row];
			centerCell = windowCell09;
			bottomCell = windowCell10;
			topCell = cells[col][(row + 1) & maxRow];
			updateCell();
		} 
		row++;
	} 

	// wrapped first and last rows
	col = 1;
 	// The corners went with the columns above, so this pass takes columns 1..maxCol - 1.
 	while(col < maxCol)
	{ 	
		// Rows 0 and maxRow for columns 1..maxCol - 1, with row neighbors wrapping. The column
		// neighbors are masked, although no wrap occurs in that range.
		row = 0;
		windowCell01 = cells[col][maxRow];
		windowCell10 = cells[col][row];
		if((windowCell10.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell01;
			rightCell = cells[(col - 1) & maxCol][row];
			centerCell = windowCell10;
			bottomCell = cells[(col + 1) & maxCol][row];
			topCell = cells[col][row + 1];
			updateCell();
		} 
		row = maxRow;
		if((windowCell01.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  cells[col][row - 1];
			rightCell = cells[(col - 1) & maxCol][row];
			centerCell = windowCell01;
			bottomCell = cells[(col + 1) & maxCol][row];
			topCell = windowCell10;
			updateCell();
		} 
		col++;
	} 

	// columns 1-2 in 2x2 blocks
	col = 1;

	// Preloads rows 0 and 1 of columns 1-2, so the first iteration's carry-over fills its row - 1
	// and row slots.
	windowCell20 = cells[1][0];
	windowCell21 = cells[2][0];
	windowCell30 = cells[1][1];
	windowCell31 = cells[2][1];

	row = 1;
	// Each iteration handles rows row and row + 1, which needs an even number of interior rows
	// (maxRow - 1); the last iteration stops below maxRow.
	while(row < maxRow)
	{ 
		// Slides the window down two rows: the previous iteration's row + 1 and row + 2 cells
		// become this one's row - 1 and row, so only eight new array lookups are needed.
		windowCell01 = windowCell20;
		windowCell02 = windowCell21;
		windowCell10 = windowCell30;
		windowCell11 = windowCell31;
		windowCell09 = cells[0][row];
		windowCell12 = cells[3][row];
		windowCell19 = cells[0][row + 1];
		windowCell20 = cells[1][row + 1];
		windowCell21 = cells[2][row + 1];
		windowCell22 = cells[3][row + 1];
		windowCell30 = cells[1][row + 2];
		windowCell31 = cells[2][row + 2];
		// Cells are visited in the order (1,row), (2,row), (2,row+1), (1,row+1). col and row are
		// stepped between calls so they always name the visited cell.
		if((windowCell10.state & 0x30000000) >= 0x10000000)
		{	
			outputCell = nextCells[1][row];
			leftCell =  windowCell01;
			rightCell = windowCell09;
			centerCell = windowCell10;
			bottomCell = windowCell11;
			topCell = windowCell20;
			updateCell();
		} 
		col++;
		if((windowCell11.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell02;
			rightCell = windowCell10;
			centerCell = windowCell11;
			bottomCell = windowCell12;
			topCell = windowCell21;
			updateCell();
		} 
		row++;
		outputCell = nextCells[2][row];
		if((windowCell21.state & 0x30000000) >= 0x10000000)
		{ 
			leftCell =  windowCell11;
			rightCell = windowCell20;
			centerCell = windowCell21;
			bottomCell = windowCell22;
			topCell = windowCell31;
			updateCell();
		} 
		col--;
		if((windowCell20.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell10;
			rightCell = windowCell19;
			centerCell = windowCell20;
			bottomCell = windowCell21;
			topCell = windowCell30;
			updateCell();
		} 
		// The net row step is 2, and col is back at 1 after the decrement above.
		row--;
		row+=2;
	} 

	// rows 1-2 in 2x2 blocks
	row = 1;
	// Preloads columns 2 and 3 of rows 1-2; the loop moves them into the col - 1 and col slots of
	// the first pair, columns 3-4.
	windowCell11 = cells[2][1];
	windowCell21 = cells[2][2];
	windowCell12 = cells[3][1];
	windowCell22 = cells[3][2];
	col = 3;
	// Handles column pairs col and col + 1 from 3 up to maxCol - 1. The window slides right here,
	// so its c = 1 and c = 2 cells become the next pair's c = -1 and c = 0 cells.
	while(col < maxCol)
	{ 
		windowCell09 = windowCell11;
		windowCell19 = windowCell21;
		windowCell10 = windowCell12;
		windowCell20 = windowCell22;
		windowCell01 = cells[col][0];
		windowCell02 = cells[col + 1][0];
		windowCell11 = cells[col + 1][1];
		windowCell12 = cells[col + 2][1];
		windowCell21 = cells[col + 1][2];
		windowCell22 = cells[col + 2][2];
		windowCell30 = cells[col][3];
		windowCell31 = cells[col + 1][3];
		if((windowCell10.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][1];
			leftCell = windowCell01;
			rightCell = windowCell09;
			centerCell = windowCell10;
			bottomCell = windowCell11;
			topCell = windowCell20;
			updateCell();
		} 
		col++;
		if((windowCell11.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][1];
			leftCell = windowCell02;
			rightCell = windowCell10;
			centerCell = windowCell11;
			bottomCell = windowCell12;
			topCell = windowCell21;
			updateCell();
		} 
		row++;
		if((windowCell21.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell = windowCell11;
			rightCell = windowCell20;
			centerCell = windowCell21;
			bottomCell = windowCell22;
			topCell = windowCell31;
			updateCell();
		} 
		col--;
		if((windowCell20.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][2];
			leftCell = windowCell10;
			rightCell = windowCell19;
			centerCell = windowCell20;
			bottomCell = windowCell21;
			topCell = windowCell30;
			updateCell();
		} 
		row--;
		col+=2;
	}
	
	// columns 3-6 in 4x4 blocks
	col = 3;

	// Preloads rows 2 and 3 of columns 3-6, which become the row - 1 and row slots of the first
	// block, at row 3.
	windowCell40 = cells[3][2];
	windowCell41 = cells[4][2];
	windowCell42 = cells[5][2];
	windowCell43 = cells[6][2];
	windowCell50 = cells[3][3];
	windowCell51 = cells[4][3];
	windowCell52 = cells[5][3];
	windowCell53 = cells[6][3];

	row = 3;
	// Each iteration handles a 4x4 block at rows row..row + 3. It reads columns 2 and 7 as side
	// neighbors and the row + 4 cells as neighbors of the block's last row.
	while(row < maxRow)
	{ 
		windowCell01 = windowCell40;
		windowCell02 = windowCell41;
		windowCell03 = windowCell42;
		windowCell04 = windowCell43;
		windowCell10 = windowCell50;
		windowCell11 = windowCell51;
		windowCell12 = windowCell52;
		windowCell13 = windowCell53;

		windowCell09 = cells[2][row];
		windowCell14 = cells[7][row];
		
		windowCell19 = cells[2][row + 1];
		windowCell20 = cells[3][row + 1];
		windowCell21 = cells[4][row + 1];
		windowCell22 = cells[5][row + 1];
		windowCell23 = cells[6][row + 1];
		windowCell24 = cells[7][row + 1];
		
		windowCell29 = cells[2][row + 2];
		windowCell30 = cells[3][row + 2];
		windowCell31 = cells[4][row + 2];
		windowCell32 = cells[5][row + 2];
		windowCell33 = cells[6][row + 2];
		windowCell34 = cells[7][row + 2];
		
		windowCell39 = cells[2][row + 3];
		windowCell40 = cells[3][row + 3];
		windowCell41 = cells[4][row + 3];
		windowCell42 = cells[5][row + 3];
		windowCell43 = cells[6][row + 3];
		windowCell44 = cells[7][row + 3];
		
		windowCell50 = cells[3][row + 4];
		windowCell51 = cells[4][row + 4];
		windowCell52 = cells[5][row + 4];
		windowCell53 = cells[6][row + 4];

		// The block is walked as a path of adjacent cells: row row from 3 to 6; 6 and 5 on row +
		// 1; 5 and 6 on row + 2; 6 down to 3 on row + 3; 3 and 4 on row + 2; then 4 and 3 on row +
		// 1. Each col or row step moves to the next cell, so updateCell always sees the right
		// coordinates.
		if((windowCell10.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[3][row];
			leftCell = windowCell01;
			rightCell = windowCell09;
			centerCell = windowCell10;
			bottomCell = windowCell11;
			topCell = windowCell20;
			updateCell();
		} 
		col++;
		if((windowCell11.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell = windowCell02;
			rightCell = windowCell10;
			centerCell = windowCell11;
			bottomCell = windowCell12;
			topCell = windowCell21;
			updateCell();
		} 
		col++;
		if((windowCell12.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell03;
			rightCell = windowCell11;
			centerCell = windowCell12;
			bottomCell = windowCell13;
			topCell = windowCell22;
			updateCell();
		} 
		col++;
		if((windowCell13.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell04;
			rightCell = windowCell12;
			centerCell = windowCell13;
			bottomCell = windowCell14;
			topCell = windowCell23;
			updateCell();
		} 
		row++;
		if((windowCell23.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[6][row];
			leftCell =  windowCell13;
			rightCell = windowCell22;
			centerCell = windowCell23;
			bottomCell = windowCell24;
			topCell = windowCell33;
			updateCell();
		} 
		col--;
		if((windowCell22.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell12;
			rightCell = windowCell21;
			centerCell = windowCell22;
			bottomCell = windowCell23;
			topCell = windowCell32;
			updateCell();
		} 
		row++;
		if((windowCell32.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[5][row];
			leftCell =  windowCell22;
			rightCell = windowCell31;
			centerCell = windowCell32;
			bottomCell = windowCell33;
			topCell = windowCell42;
			updateCell();
		} 
		col++;
		if((windowCell33.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell23;
			rightCell = windowCell32;
			centerCell = windowCell33;
			bottomCell = windowCell34;
			topCell = windowCell43;
			updateCell();
		} 
		row++;
		if((windowCell43.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[6][row];
			leftCell =  windowCell33;
			rightCell = windowCell42;
			centerCell = windowCell43;
			bottomCell = windowCell44;
			topCell = windowCell53;
			updateCell();
		} 
		col--;
		if((windowCell42.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell32;
			rightCell = windowCell41;
			centerCell = windowCell42;
			bottomCell = windowCell43;
			topCell = windowCell52;
			updateCell();
		} 
		col--;
		if((windowCell41.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell31;
			rightCell = windowCell40;
			centerCell = windowCell41;
			bottomCell = windowCell42;
			topCell = windowCell51;
			updateCell();
		} 
		col--;
		if((windowCell40.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell30;
			rightCell = windowCell39;
			centerCell = windowCell40;
			bottomCell = windowCell41;
			topCell = windowCell50;
			updateCell();
		} 
		row--;
		if((windowCell30.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[3][row];
			leftCell =  windowCell20;
			rightCell = windowCell29;
			centerCell = windowCell30;
			bottomCell = windowCell31;
			topCell = windowCell40;
			updateCell();
		} 
		col++;
		if((windowCell31.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell21;
			rightCell = windowCell30;
			centerCell = windowCell31;
			bottomCell = windowCell32;
			topCell = windowCell41;
			updateCell();
		} 
		row--;
		if((windowCell21.state & 0x30000000) >= 0x10000000)
		{
			outputCell = nextCells[4][row];
			leftCell =  windowCell11;
			rightCell = windowCell20;
			centerCell = windowCell21;
			bottomCell = windowCell22;
			topCell = windowCell31;
			updateCell();
		} 
		col--;
		if((windowCell20.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell10;
			rightCell = windowCell19;
			centerCell = windowCell20;
			bottomCell = windowCell21;
			topCell = windowCell30;
			updateCell();
		} 
		// The walk ends at row + 1 and column 3, so adding 3 moves to the next block's first row.
		row+=3;
	}
 		
	// rows 3-6 in 4x4 blocks
	row = 3;

	// Preloads columns 6 and 7 of rows 3-6, which become the col - 1 and col slots of the first
	// block, at column 7.
	windowCell13 = cells[6][3];
	windowCell23 = cells[6][4];
	windowCell33 = cells[6][5];
	windowCell43 = cells[6][6];
	windowCell14 = cells[7][3];	
	windowCell24 = cells[7][4];
	windowCell34 = cells[7][5];
	windowCell44 = cells[7][6];

	col = 7;
	// Handles 4x4 blocks of rows 3-6 from column 7 in steps of 4, sliding right; rows 2 and 7 give
	// the outer neighbors.
	while(col < maxCol)
	{
		// Carry-over: the previous block's columns col + 3 and col + 4 become this block's col - 1
		// and col.
		windowCell09 = windowCell13;
		windowCell19 = windowCell23;
		windowCell29 = windowCell33;
		windowCell39 = windowCell43;
		
		windowCell10 = windowCell14;
		windowCell20 = windowCell24;
		windowCell30 = windowCell34;
		windowCell40 = windowCell44;
			
		windowCell01 = cells[col][2];
		windowCell02 = cells[col + 1][2];
		windowCell03 = cells[col + 2][2];
		windowCell04 = cells[col + 3][2];
		
		windowCell11 = cells[col + 1][3];
		windowCell12 = cells[col + 2][3];
		windowCell13 = cells[col + 3][3];
		windowCell14 = cells[col + 4][3];
		
		windowCell21 = cells[col + 1][4];
		windowCell22 = cells[col + 2][4];
		windowCell23 = cells[col + 3][4];
		windowCell24 = cells[col + 4][4];
		
		windowCell31 = cells[col + 1][5];
		windowCell32 = cells[col + 2][5];
		windowCell33 = cells[col + 3][5];
		windowCell34 = cells[col + 4][5];

		windowCell41 = cells[col + 1][6];
		windowCell42 = cells[col + 2][6];
		windowCell43 = cells[col + 3][6];
		windowCell44 = cells[col + 4][6];

		windowCell50 = cells[col][7];
		windowCell51 = cells[col + 1][7];
		windowCell52 = cells[col + 2][7];
		windowCell53 = cells[col + 3][7];
			
		// The block is walked along the same path as in the columns 3-6 pass, ending at the first
		// column and row 4.
		if((windowCell10.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][3];
			leftCell = windowCell01;
			rightCell = windowCell09;
			centerCell = windowCell10;
			bottomCell = windowCell11;
			topCell = windowCell20;
			updateCell();
		} 
		col++;
		if((windowCell11.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][3];
			leftCell =  windowCell02;
			rightCell = windowCell10;
			centerCell = windowCell11;
			bottomCell = windowCell12;
			topCell = windowCell21;
			updateCell();
		} 
		col++;
		if((windowCell12.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell= nextCells[col][3];
			leftCell =  windowCell03;
			rightCell = windowCell11;
			centerCell = windowCell12;
			bottomCell = windowCell13;
			topCell= windowCell22;
			updateCell();
		} 
		col++;
		if((windowCell13.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][3];
			leftCell =  windowCell04;
			rightCell = windowCell12;
			centerCell = windowCell13;
			bottomCell = windowCell14;
			topCell = windowCell23;
			updateCell();
		}
		row++;
		if((windowCell23.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell =  windowCell13;
			rightCell = windowCell22;
			centerCell = windowCell23;
			bottomCell = windowCell24;
			topCell= windowCell33;
			updateCell();
		} 
		col--;
		if((windowCell22.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][4];
			leftCell = windowCell12;
			rightCell = windowCell21;
			centerCell = windowCell22;
			bottomCell = windowCell23;
			topCell= windowCell32;
			updateCell();
		} 
		row++;
		if((windowCell32.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell = windowCell22;
			rightCell = windowCell31;
			centerCell = windowCell32;
			bottomCell = windowCell33;
			topCell= windowCell42;
			updateCell();
		} 
		col++;
		if((windowCell33.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][5];
			leftCell = windowCell23;
			rightCell= windowCell32;
			centerCell = windowCell33;
			bottomCell = windowCell34;
			topCell= windowCell43;
			updateCell();
		} 
		row++;
		if((windowCell43.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell = windowCell33;
			rightCell =  windowCell42;
			centerCell = windowCell43;
			bottomCell = windowCell44;
			topCell= windowCell53;
			updateCell();
		} 
		col--;
		if((windowCell42.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell= nextCells[col][6];
			leftCell = windowCell32;
			rightCell= windowCell41;
			centerCell = windowCell42;
			bottomCell = windowCell43;
			topCell= windowCell52;
			updateCell();
		} 
		col--;
		if((windowCell41.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][6];
			leftCell = windowCell31;
			rightCell= windowCell40;
			centerCell = windowCell41;
			bottomCell = windowCell42;
			topCell= windowCell51;
			updateCell();
		} 
		col--;
		if((windowCell40.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][6];
			leftCell = windowCell30;
			rightCell= windowCell39;
			centerCell = windowCell40;
			bottomCell = windowCell41;
			topCell= windowCell50;
			updateCell();
		} 
		row--;
		if((windowCell30.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][row];
			leftCell = windowCell20;
			rightCell= windowCell29;
			centerCell = windowCell30;
			bottomCell = windowCell31;
			topCell= windowCell40;
			updateCell();
		} 
		col++;
		if((windowCell31.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell= nextCells[col][5];
			leftCell = windowCell21;
			rightCell= windowCell30;
			centerCell = windowCell31;
			bottomCell = windowCell32;
			topCell= windowCell41;
			updateCell();
		} 
		row--;
		if((windowCell21.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell= nextCells[col][row];
			leftCell = windowCell11;
			rightCell= windowCell20;
			centerCell = windowCell21;
			bottomCell = windowCell22;
			topCell= windowCell31;
			updateCell();
		} 
		col--;
		if((windowCell20.state & 0x30000000) >= 0x10000000)
		{ 
			outputCell = nextCells[col][4];
			leftCell = windowCell10;
			rightCell= windowCell19;
			centerCell = windowCell20;
			bottomCell = windowCell21;
			topCell= windowCell30;
			updateCell();
		}
		row--;
		// The walk has returned to the block's first column and row 3, so adding 4 moves to the
		// next block.
		col+=4;
	} 

	// remaining interior in 8x8 blocks
	row= 7;
	// Covers rows 7..maxRow - 1 in bands of 8, and within each band columns 7..maxCol - 1 in 8x8
	// blocks.
	while( row < maxRow )
	{ 
		// Preloads columns 6 and 7 of the band's eight rows into the c = 7 and c = 8 slots. The
		// first block's carry-over turns them into its c = -1 and c = 0 columns.
		windowCell17 = cells[6][row];
		windowCell27 = cells[6][row + 1];
		windowCell37 = cells[6][row + 2];
		windowCell47 = cells[6][row + 3];
		windowCell57 = cells[6][row + 4];
		windowCell67 = cells[6][row + 5];
		windowCell77 = cells[6][row + 6];
		windowCell87 = cells[6][row + 7];

		windowCell18 = cells[7][row];
		windowCell28 = cells[7][row + 1];
		windowCell38 = cells[7][row + 2];
		windowCell48 = cells[7][row + 3];
		windowCell58 = cells[7][row + 4];
		windowCell68 = cells[7][row + 5];
		windowCell78 = cells[7][row + 6];
		windowCell88 = cells[7][row + 7];
	
		col = 7;
		while(col < maxCol)
		{
			// Carry-over: the previous block's columns col + 7 and col + 8 become this block's col
			// - 1 and col; the other 80 slots, rows row - 1 to row + 8, are loaded fresh.
			windowCell09 = windowCell17;
			windowCell19 = windowCell27;
			windowCell29 = windowCell37;
			windowCell39 = windowCell47;
			windowCell49 = windowCell57;
			windowCell59 = windowCell67;
			windowCell69 = windowCell77;
			windowCell79 = windowCell87;
		
			windowCell10 = windowCell18;
			windowCell20 = windowCell28;
			windowCell30 = windowCell38;
			windowCell40 = windowCell48;
			windowCell50 = windowCell58;
			windowCell60 = windowCell68;
			windowCell70 = windowCell78;
			windowCell80 = windowCell88;

			windowCell01 = cells[col][row - 1];
			windowCell02 = cells[col + 1][row - 1];
			windowCell03 = cells[col + 2][row - 1];
			windowCell04 = cells[col + 3][row - 1];
			windowCell05 = cells[col + 4][row - 1];
			windowCell06 = cells[col + 5][row - 1];
			windowCell07 = cells[col + 6][row - 1];
			windowCell08 = cells[col + 7][row - 1];

			windowCell11 = cells[col + 1][row];
			windowCell12 = cells[col + 2][row];
			windowCell13 = cells[col + 3][row];
			windowCell14 = cells[col + 4][row];
			windowCell15 = cells[col + 5][row];
			windowCell16 = cells[col + 6][row];
			windowCell17 = cells[col + 7][row];
			windowCell18 = cells[col + 8][row];

			windowCell21 = cells[col + 1][row + 1];
			windowCell22 = cells[col + 2][row + 1];
			windowCell23 = cells[col + 3][row + 1];
			windowCell24 = cells[col + 4][row + 1];
			windowCell25 = cells[col + 5][row + 1];
			windowCell26 = cells[col + 6][row + 1];
			windowCell27 = cells[col + 7][row + 1];
			windowCell28 = cells[col + 8][row + 1];

			windowCell31 = cells[col + 1][row + 2];
			windowCell32 = cells[col + 2][row + 2];
			windowCell33 = cells[col + 3][row + 2];
			windowCell34 = cells[col + 4][row + 2];
			windowCell35 = cells[col + 5][row + 2];
			windowCell36 = cells[col + 6][row + 2];
			windowCell37 = cells[col + 7][row + 2];
			windowCell38 = cells[col + 8][row + 2];

			windowCell41 = cells[col + 1][row + 3];
			windowCell42 = cells[col + 2][row + 3];
			windowCell43 = cells[col + 3][row + 3];
			windowCell44 = cells[col + 4][row + 3];
			windowCell45 = cells[col + 5][row + 3];
			windowCell46 = cells[col + 6][row + 3];
			windowCell47 = cells[col + 7][row + 3];
			windowCell48 = cells[col + 8][row + 3];

			windowCell51 = cells[col + 1][row + 4];
			windowCell52 = cells[col + 2][row + 4];
			windowCell53 = cells[col + 3][row + 4];
			windowCell54 = cells[col + 4][row + 4];
			windowCell55 = cells[col + 5][row + 4];
			windowCell56 = cells[col + 6][row + 4];
			windowCell57 = cells[col + 7][row + 4];
			windowCell58 = cells[col + 8][row + 4];

			windowCell61 = cells[col + 1][row + 5];
			windowCell62 = cells[col + 2][row + 5];
			windowCell63 = cells[col + 3][row + 5];
			windowCell64 = cells[col + 4][row + 5];
			windowCell65 = cells[col + 5][row + 5];
			windowCell66 = cells[col + 6][row + 5];
			windowCell67 = cells[col + 7][row + 5];
			windowCell68 = cells[col + 8][row + 5];

			windowCell71 = cells[col + 1][row + 6];
			windowCell72 = cells[col + 2][row + 6];
			windowCell73 = cells[col + 3][row + 6];
			windowCell74 = cells[col + 4][row + 6];
			windowCell75 = cells[col + 5][row + 6];
			windowCell76 = cells[col + 6][row + 6];
			windowCell77 = cells[col + 7][row + 6];
			windowCell78 = cells[col + 8][row + 6];
			
			windowCell81 = cells[col + 1][row + 7];
			windowCell82 = cells[col + 2][row + 7];
			windowCell83 = cells[col + 3][row + 7];
			windowCell84 = cells[col + 4][row + 7];
			windowCell85 = cells[col + 5][row + 7];
			windowCell86 = cells[col + 6][row + 7];
			windowCell87 = cells[col + 7][row + 7];
			windowCell88 = cells[col + 8][row + 7];

			windowCell90 = cells[col][row + 8];
			windowCell91 = cells[col + 1][row + 8];
			windowCell92 = cells[col + 2][row + 8];
			windowCell93 = cells[col + 3][row + 8];
			windowCell94 = cells[col + 4][row + 8];
			windowCell95 = cells[col + 5][row + 8];
			windowCell96 = cells[col + 6][row + 8];
			windowCell97 = cells[col + 7][row + 8];

			// The block is walked as a snake: row row left to right, row + 1 right to left from c
			// = 7 to 1, and so on up to row + 7, which runs from c = 7 down to 0. Column c = 0 is
			// then walked back from row + 6 to row + 1. Every step changes col or row by one, so
			// they match the cell being updated.
			if((windowCell10.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell01;
				rightCell = windowCell09;
				centerCell = windowCell10;
				bottomCell = windowCell11;
				topCell = windowCell20;
				updateCell();
			} 
			col++;
			if((windowCell11.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell02;
				rightCell = windowCell10;
				centerCell = windowCell11;
				bottomCell = windowCell12;
				topCell = windowCell21;
				updateCell();
			} 
			col++;
			if((windowCell12.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell= nextCells[col][row];
				leftCell =  windowCell03;
				rightCell = windowCell11;
				centerCell = windowCell12;
				bottomCell = windowCell13;
				topCell= windowCell22;
				updateCell();
			} 
			col++;
			if((windowCell13.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell04;
				rightCell = windowCell12;
				centerCell = windowCell13;
				bottomCell = windowCell14;
				topCell= windowCell23;
				updateCell();
			} 
			col++;
			if((windowCell14.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell05;
				rightCell = windowCell13;
				centerCell = windowCell14;
				bottomCell = windowCell15;
				topCell= windowCell24;
				updateCell();
			} 
			col++;
			if((windowCell15.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell06;
				rightCell = windowCell14;
				centerCell = windowCell15;
				bottomCell = windowCell16;
				topCell= windowCell25;
				updateCell();
			} 
			col++;
			if((windowCell16.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell07;
				rightCell = windowCell15;
				centerCell = windowCell16;
				bottomCell = windowCell17;
				topCell= windowCell26;
				updateCell();
			} 
			col++;
			if((windowCell17.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell08;
				rightCell = windowCell16;
				centerCell = windowCell17;
				bottomCell = windowCell18;
				topCell= windowCell27;
				updateCell();
			} 
			// Odd rows of the block are walked right to left, starting at c = 7, where the
			// previous row ended.
			row++;
			if((windowCell27.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell =  windowCell17;
				rightCell = windowCell26;
				centerCell = windowCell27;
				bottomCell = windowCell28;
				topCell= windowCell37;
				updateCell();
			} 
			col--;
			if((windowCell26.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell16;
				rightCell = windowCell25;
				centerCell = windowCell26;
				bottomCell = windowCell27;
				topCell= windowCell36;
				updateCell();
			} 
			col--;
			if((windowCell25.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell15;
				rightCell = windowCell24;
				centerCell = windowCell25;
				bottomCell = windowCell26;
				topCell= windowCell35;
				updateCell();
			} 
			col--;
			if((windowCell24.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell14;
				rightCell = windowCell23;
				centerCell = windowCell24;
				bottomCell = windowCell25;
				topCell= windowCell34;
				updateCell();
			} 
			col--;
			if((windowCell23.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell13;
				rightCell = windowCell22;
				centerCell = windowCell23;
				bottomCell = windowCell24;
				topCell= windowCell33;
				updateCell();
			} 
			col--;
			if((windowCell22.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell12;
				rightCell = windowCell21;
				centerCell = windowCell22;
				bottomCell = windowCell23;
				topCell= windowCell32;
				updateCell();
			} 
			col--;
			if((windowCell21.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell11;
				rightCell = windowCell20;
				centerCell = windowCell21;
				bottomCell = windowCell22;
				topCell= windowCell31;
				updateCell();
			} 
			row++;
			if((windowCell31.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell21;
				rightCell = windowCell30;
				centerCell = windowCell31;
				bottomCell = windowCell32;
				topCell= windowCell41;
				updateCell();
			} 
			col++;
			if((windowCell32.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell22;
				rightCell = windowCell31;
				centerCell = windowCell32;
				bottomCell = windowCell33;
				topCell= windowCell42;
				updateCell();
			} 
			col++;
			if((windowCell33.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell23;
				rightCell = windowCell32;
				centerCell = windowCell33;
				bottomCell = windowCell34;
				topCell= windowCell43;
				updateCell();
			} 
			col++;
			if((windowCell34.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell24;
				rightCell = windowCell33;
				centerCell = windowCell34;
				bottomCell = windowCell35;
				topCell= windowCell44;
				updateCell();
			} 
			col++;
			if((windowCell35.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell25;
				rightCell = windowCell34;
				centerCell = windowCell35;
				bottomCell = windowCell36;
				topCell= windowCell45;
				updateCell();
			} 
			col++;
			if((windowCell36.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell26;
				rightCell = windowCell35;
				centerCell = windowCell36;
				bottomCell = windowCell37;
				topCell= windowCell46;
				updateCell();
			} 
			col++;
			if((windowCell37.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell27;
				rightCell = windowCell36;
				centerCell = windowCell37;
				bottomCell = windowCell38;
				topCell= windowCell47;
				updateCell();
			} 
			row++;
			if((windowCell47.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell37;
				rightCell = windowCell46;
				centerCell = windowCell47;
				bottomCell = windowCell48;
				topCell= windowCell57;
				updateCell();
			} 
			col--;
			if((windowCell46.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell36;
				rightCell = windowCell45;
				centerCell = windowCell46;
				bottomCell = windowCell47;
				topCell= windowCell56;
				updateCell();
			} 
			col--;
			if((windowCell45.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell35;
				rightCell = windowCell44;
				centerCell = windowCell45;
				bottomCell = windowCell46;
				topCell= windowCell55;
				updateCell();
			} 
			col--;
			if((windowCell44.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell34;
				rightCell = windowCell43;
				centerCell = windowCell44;
				bottomCell = windowCell45;
				topCell= windowCell54;
				updateCell();
			} 
			col--;
			if((windowCell43.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell33;
				rightCell = windowCell42;
				centerCell = windowCell43;
				bottomCell = windowCell44;
				topCell= windowCell53;
				updateCell();
			} 
			col--;
			if((windowCell42.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell32;
				rightCell = windowCell41;
				centerCell = windowCell42;
				bottomCell = windowCell43;
				topCell= windowCell52;
				updateCell();
			} 
			col--;
			if((windowCell41.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell31;
				rightCell = windowCell40;
				centerCell = windowCell41;
				bottomCell = windowCell42;
				topCell= windowCell51;
				updateCell();
			} 
			row++;
			if((windowCell51.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell41;
				rightCell = windowCell50;
				centerCell = windowCell51;
				bottomCell = windowCell52;
				topCell= windowCell61;
				updateCell();
			} 
			col++;
			if((windowCell52.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell42;
				rightCell = windowCell51;
				centerCell = windowCell52;
				bottomCell = windowCell53;
				topCell= windowCell62;
				updateCell();
			} 
			col++;
			if((windowCell53.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell43;
				rightCell = windowCell52;
				centerCell = windowCell53;
				bottomCell = windowCell54;
				topCell= windowCell63;
				updateCell();
			} 
			col++;
			if((windowCell54.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell44;
				rightCell = windowCell53;
				centerCell = windowCell54;
				bottomCell = windowCell55;
				topCell= windowCell64;
				updateCell();
			} 
			col++;
			if((windowCell55.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell45;
				rightCell = windowCell54;
				centerCell = windowCell55;
				bottomCell = windowCell56;
				topCell= windowCell65;
				updateCell();
			} 
			col++;
			if((windowCell56.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell46;
				rightCell = windowCell55;
				centerCell = windowCell56;
				bottomCell = windowCell57;
				topCell= windowCell66;
				updateCell();
			} 
			col++;
			if((windowCell57.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell47;
				rightCell = windowCell56;
				centerCell = windowCell57;
				bottomCell = windowCell58;
				topCell= windowCell67;
				updateCell();
			} 
			row++;
			if((windowCell67.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell57;
				rightCell = windowCell66;
				centerCell = windowCell67;
				bottomCell = windowCell68;
				topCell= windowCell77;
				updateCell();
			} 
			col--;
			if((windowCell66.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell56;
				rightCell = windowCell65;
				centerCell = windowCell66;
				bottomCell = windowCell67;
				topCell= windowCell76;
				updateCell();
			} 
			col--;
			if((windowCell65.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell55;
				rightCell = windowCell64;
				centerCell = windowCell65;
				bottomCell = windowCell66;
				topCell= windowCell75;
				updateCell();
			} 
			col--;
			if((windowCell64.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell54;
				rightCell = windowCell63;
				centerCell = windowCell64;
				bottomCell = windowCell65;
				topCell= windowCell74;
				updateCell();
			} 
			col--;
			if((windowCell63.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell53;
				rightCell = windowCell62;
				centerCell = windowCell63;
				bottomCell = windowCell64;
				topCell= windowCell73;
				updateCell();
			} 
			col--;
			if((windowCell62.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell52;
				rightCell = windowCell61;
				centerCell = windowCell62;
				bottomCell = windowCell63;
				topCell= windowCell72;
				updateCell();
			} 
			col--;
			if((windowCell61.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell51;
				rightCell = windowCell60;
				centerCell = windowCell61;
				bottomCell = windowCell62;
				topCell= windowCell71;
				updateCell();
			} 
			row++;
			if((windowCell71.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell61;
				rightCell = windowCell70;
				centerCell = windowCell71;
				bottomCell = windowCell72;
				topCell= windowCell81;
				updateCell();
			} 
			col++;
			if((windowCell72.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell62;
				rightCell = windowCell71;
				centerCell = windowCell72;
				bottomCell = windowCell73;
				topCell= windowCell82;
				updateCell();
			} 
			col++;
			if((windowCell73.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell63;
				rightCell = windowCell72;
				centerCell = windowCell73;
				bottomCell = windowCell74;
				topCell= windowCell83;
				updateCell();
			} 
			col++;
			if((windowCell74.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell64;
				rightCell = windowCell73;
				centerCell = windowCell74;
				bottomCell = windowCell75;
				topCell= windowCell84;
				updateCell();
			} 
			col++;
			if((windowCell75.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell65;
				rightCell = windowCell74;
				centerCell = windowCell75;
				bottomCell = windowCell76;
				topCell= windowCell85;
				updateCell();
			} 
			col++;
			if((windowCell76.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell66;
				rightCell = windowCell75;
				centerCell = windowCell76;
				bottomCell = windowCell77;
				topCell= windowCell86;
				updateCell();
			} 
			col++;
			if((windowCell77.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell67;
				rightCell = windowCell76;
				centerCell = windowCell77;
				bottomCell = windowCell78;
				topCell= windowCell87;
				updateCell();
			} 
			row++;
			if((windowCell87.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell77;
				rightCell = windowCell86;
				centerCell = windowCell87;
				bottomCell = windowCell88;
				topCell= windowCell97;
				updateCell();
			} 
			col--;
			if((windowCell86.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell76;
				rightCell = windowCell85;
				centerCell = windowCell86;
				bottomCell = windowCell87;
				topCell= windowCell96;
				updateCell();
			} 
			col--;
			if((windowCell85.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell75;
				rightCell = windowCell84;
				centerCell = windowCell85;
				bottomCell = windowCell86;
				topCell= windowCell95;
				updateCell();
			} 
			col--;
			if((windowCell84.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell74;
				rightCell = windowCell83;
				centerCell = windowCell84;
				bottomCell = windowCell85;
				topCell= windowCell94;
				updateCell();
			} 
			col--;
			if((windowCell83.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell73;
				rightCell = windowCell82;
				centerCell = windowCell83;
				bottomCell = windowCell84;
				topCell= windowCell93;
				updateCell();
			} 
			col--;
			if((windowCell82.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell72;
				rightCell = windowCell81;
				centerCell = windowCell82;
				bottomCell = windowCell83;
				topCell= windowCell92;
				updateCell();
			} 
			col--;
			if((windowCell81.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell71;
				rightCell = windowCell80;
				centerCell = windowCell81;
				bottomCell = windowCell82;
				topCell= windowCell91;
				updateCell();
			} 
			col--;
			if((windowCell80.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell70;
				rightCell = windowCell79;
				centerCell = windowCell80;
				bottomCell = windowCell81;
				topCell= windowCell90;
				updateCell();
			} 
			// Column c = 0 of rows row + 1..row + 6 was left out of the odd rows, which stop at c
			// = 1, so it is done here on the way back up.
			row--;
			if((windowCell70.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell60;
				rightCell = windowCell69;
				centerCell = windowCell70;
				bottomCell = windowCell71;
				topCell= windowCell80;
				updateCell();
			} 
			row--;
			if((windowCell60.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell50;
				rightCell = windowCell59;
				centerCell = windowCell60;
				bottomCell = windowCell61;
				topCell= windowCell70;
				updateCell();
			} 
			row--;
			if((windowCell50.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell40;
				rightCell = windowCell49;
				centerCell = windowCell50;
				bottomCell = windowCell51;
				topCell= windowCell60;
				updateCell();
			} 
			row--;
			if((windowCell40.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell30;
				rightCell = windowCell39;
				centerCell = windowCell40;
				bottomCell = windowCell41;
				topCell= windowCell50;
				updateCell();
			} 
			row--;
			if((windowCell30.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell20;
				rightCell = windowCell29;
				centerCell = windowCell30;
				bottomCell = windowCell31;
				topCell= windowCell40;
				updateCell();
			} 
			row--;
			if((windowCell20.state & 0x30000000) >= 0x10000000)
			{ 
				outputCell = nextCells[col][row];
				leftCell = windowCell10;
				rightCell = windowCell19;
				centerCell = windowCell20;
				bottomCell = windowCell21;
				topCell= windowCell30;
				updateCell();
			} 
			// The walk ends at c = 0 and row + 1; the decrement returns to the block's first row
			// before col moves on by 8.
			row--;
			col+=8;
		} 
		// The inner loop leaves col past the last block; col is reset at the start of the next
		// band.
		row+=8;
	}
	// Swaps roles without copying: the array just written becomes current, and the old current
	// array receives the next generation's writes.
	swapCells = cells;
	cells = nextCells;
	nextCells = swapCells;
	
	}
	// state management
	
	public static void clearUnlocked()
	{ 
		
		// Clears both buffers except cells whose status bits 28-29 are exactly 0x20000000; those
		// keep their state and aux. The check is made separately in each buffer.
		int remCols = CellGrid.gridWidth;
		while(remCols-- > 0)
		{ 
			int remRows = CellGrid.gridHeight;
			while(remRows-- > 0)
			{ 
				if((cells[remCols][remRows].state & 0x30000000) != 0x20000000)
				{ 
					cells[remCols][remRows].state = 0;
					cells[remCols][remRows].aux = 0;
				} 
				if((nextCells[remCols][remRows].state & 0x30000000) != 0x20000000)
				{ 
					nextCells[remCols][remRows].state = 0;
					nextCells[remCols][remRows].aux = 0;
				} 
			} 
		} 
	} 
	/**
	 * Zeros state and aux of every cell in both buffers, which requires fillCells to have filled
	 * the arrays.
	 */
	public static void clearAll()
	{ 
		int remCols = CellGrid.gridWidth;
		while(remCols-- > 0)
		{ 
			int remRows = CellGrid.gridHeight;
			while(remRows-- > 0)
			{ 
				cells[remCols][remRows].state = 0;
				cells[remCols][remRows].aux = 0;
				nextCells[remCols][remRows].state = 0;
				nextCells[remCols][remRows].aux = 0;
			} 
		} 
	} 
	public static void resetUnlocked()
	{ 
		clearUnlocked();
		// dirty makes the next draw repaint everything, since lastColors may still hold codes for
		// cells that were just cleared.
		dirty = true;
	} 
	public static void resetAll()
	{ 
		clearAll();
		dirty = true;
	} 
	/**
	 * drawSize is cellSize - 1 to leave a one-pixel gap, and below 3 a cell fills its whole
	 * square. Example: cellSize 4 draws 3x3 squares, and cellSize 2 draws 2x2 squares.
	 */
	public static void setCellSize(int aCellSize)
	{ cellSize = aCellSize;
		drawSize = cellSize - 1;
		if( cellSize < 3)
		{ drawSize = cellSize;
		}
	} 
	
	/**
	 * Order matters here. cellSize comes from canvasSize / gridWidth by integer division (512 /
	 * 128 = 4; 512 / 100 = 5, leaving 12 pixels unused). The arrays are then replaced, fillCells
	 * creates the Cell objects that resetAll clears, and resetAll sets dirty so the next draw
	 * fills lastColors with -1.
	 */
	public static void setGridSize(int x, int y) 
	{ gridWidth = x;
		gridHeight = y;
		// maxCol and maxRow act as & masks for wrapping, which wrap correctly only when the sizes
		// are powers of two: on 128, (127 + 1) & 127 = 0 and (0 - 1) & 127 = 127.
		maxCol = gridWidth - 1;
		maxRow = gridHeight - 1;
		setCellSize((canvasSize) / gridWidth) ;
		cells = new Cell[x][y];
		nextCells = new Cell[x][y];
		lastColors = new int[x][y];
		fillCells();
		resetAll();
	} 
	/**
	 * Each slot in both arrays gets its own Cell, so the two buffers never share an object.
	 */
	public static void fillCells()
	{ 
		for(int x = 0; x < gridWidth; x++)
		{ for(int y = 0; y < gridHeight; y++)
			{ 
				cells[x][y] = new Cell(0, 0);
				nextCells[x][y] = new Cell(0, 0);
			} 
		} 
	} 
	/**
	 * Sets the mutation mask to 63, builds a square grid of theSize, allocates 128 points at the
	 * origin, and builds the 512-entry palette that draw indexes with the low 9 bits of a code.
	 */
	public static void initialize(int theSize)
	{ sampleMask = 0b111111;
		setGridSize(theSize, theSize);
		pointCount = 128;
		points = new Point[pointCount];
		for(int idx = 0; idx < pointCount; idx++)
		{ points[idx] = new Point(0, 0);
		}

		palette = new Color[512];
		// Entry 0, used for empty cells, is dark gray; the formula below would make it black.
		palette[0] = new Color(64, 64, 64);
		for(int idx = 1; idx < 512; idx++)
		{
			// Index bits 0-2 give red, bits 3-5 green and bits 6-8 blue, each 0..7 scaled to steps
			// of 32. Green is (idx & 0x38) * 4 and blue is (idx & 0x1c0) / 2, so 0x38 gives (0,
			// 224, 0).
			palette[idx] = new Color((idx & 7) * 32, (idx & 0x38) * 4, (idx & 0x1c0) / 2);
		} 
	} 
}
