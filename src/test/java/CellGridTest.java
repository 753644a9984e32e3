import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;

public class CellGridTest
{
	static final int LIVE = 0x30000000, LOCKED = 0x20000000, FLAG = CellGrid.stateFlag;
	// rnd for an idle cell: five-bit roll 31 passes, bits 0..1 pick the direction, and a nonzero
	// bit 10 means no mutation
	static final int SPAWN = (31 << 5) | (1 << 10);

	@Before
	public void defaults()
	{ CellGrid.rule = 26;
		CellGrid.mode = 0;
		CellGrid.zeroThreshold = 25;
		CellGrid.rollThreshold = 23;
		CellGrid.minRoll = 0;
		CellGrid.activation = 12;
		CellGrid.wrapEdges = 1;
		CellGrid.wrapFlag = 1;
		CellGrid.allowSpawn = 0;
		CellGrid.initialize(16);
	}

	// CellGrid.random hands out these values in order, then 0, which no idle cell's roll passes
	static void rolls(int... values)
	{ CellGrid.random = new Random()
		{ int next = 0;
			public int nextInt()
			{ return next < values.length ? values[next++] : 0;
			}
		};
	}

	static void put(int col, int row, int state, int aux)
	{ CellGrid.cells[col][row].state = state;
		CellGrid.cells[col][row].aux = aux;
		CellGrid.nextCells[col][row].state = state;
		CellGrid.nextCells[col][row].aux = aux;
	}

	static int occupied()
	{ int count = 0;
		for(Cell[] column : CellGrid.cells)
		{ for(Cell cell : column)
			{ count += cell.state != 0 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void initializeMakesAnEmptyGrid()
	{ CellGrid.initialize(128);
		assertEquals(128, CellGrid.gridWidth);
		assertEquals(128, CellGrid.gridHeight);
		assertEquals(4, CellGrid.cellSize);
		for(int col = 0; col < 128; col++)
		{ for(int row = 0; row < 128; row++)
			{ assertEquals(0, CellGrid.cells[col][row].state | CellGrid.cells[col][row].aux);
				assertEquals(0, CellGrid.nextCells[col][row].state | CellGrid.nextCells[col][row].aux);
			}
		}
	}

	@Test
	public void idleCellPlacesItsCloneInAnEmptyNeighbour()
	{ put(5, 5, LIVE | 0x123, 0);
		rolls(SPAWN);
		CellGrid.stepGeneration();
		assertEquals(LIVE | 0x123, CellGrid.cells[5][5].state);
		assertEquals(LIVE | 0x123, CellGrid.cells[6][5].state);
		assertEquals(0, CellGrid.cells[6][5].aux);
		assertEquals(2, occupied());

		// bits 10..15 of rnd all 0: the child differs from its parent in one bit
		CellGrid.initialize(16);
		put(5, 5, LIVE | 0x123, 0);
		rolls(SPAWN & ~(1 << 10));
		CellGrid.stepGeneration();
		assertEquals(1, Integer.bitCount(CellGrid.cells[6][5].state ^ (LIVE | 0x123)));
	}

	@Test(timeout = 5000)
	public void mutationBelowRuleEndsForANegativeRoll()
	{ // rnd - 145459820 is negative; the roll spawns to direction 0, and sampleMask 0 mutates
		CellGrid.rule = 5;
		CellGrid.sampleMask = 0;
		put(5, 5, LIVE | 0x123, 0);
		rolls(145456544);
		CellGrid.stepGeneration();
		int flipped = CellGrid.cells[6][5].state ^ (LIVE | 0x123);
		assertEquals(1, Integer.bitCount(flipped));
		assertTrue(flipped < 1 << 6);
	}

	@Test
	public void lockedAndLiveNeighboursReceiveNoChild()
	{ put(3, 5, LOCKED, 0);
		put(4, 5, LIVE | 1, 0);
		put(5, 5, LIVE | 2, 0);
		// direction 1, the column to the left, for both live cells
		rolls(SPAWN | 1, SPAWN | 1);
		CellGrid.stepGeneration();
		assertEquals(LOCKED, CellGrid.cells[3][5].state);
		assertEquals(LIVE | 1, CellGrid.cells[4][5].state);
		assertEquals(LIVE | 2, CellGrid.cells[5][5].state);
		assertEquals(3, occupied());
	}

	@Test
	public void eachCellIsSweptOncePerGeneration()
	{ put(0, 0, LIVE, 0);
		put(15, 0, LIVE, 0);
		put(0, 15, LIVE, 0);
		put(15, 15, LIVE, 0);
		put(5, 5, LIVE, 0);
		rolls();
		CellGrid.stepGeneration();
		assertEquals(5, CellGrid.idleCount);
	}

	@Test
	public void flaggedParentCrossesWithFlaggedPartner()
	{ // half-based (wrapEdges 1): the low half from the partner (all 0), the high half from the
		// parent (all 1)
		put(1, 1, LIVE | FLAG | 0x3ffffff, 0);
		put(1, 2, LIVE | FLAG, 0);
		rolls(SPAWN);
		CellGrid.stepGeneration();
		assertEquals(LIVE | FLAG | 0x3ffe000, CellGrid.cells[2][1].state);

		// uniform (wrapEdges 0): each rnd bit 1 takes the parent's bit
		CellGrid.wrapEdges = 0;
		CellGrid.initialize(16);
		put(1, 1, LIVE | FLAG | 0x3ffffff, 0);
		put(1, 2, LIVE | FLAG, 0);
		rolls(0x0155ffe0);
		CellGrid.stepGeneration();
		assertEquals(LIVE | FLAG | 0x0155ffe0, CellGrid.cells[2][1].state);
	}

	@Test
	public void activeCellDiesWhenIsolatedOrFullyMatched()
	{ put(5, 5, LIVE | 1, 5);
		rolls();
		CellGrid.stepGeneration();
		assertEquals(0, CellGrid.cells[5][5].state);

		CellGrid.initialize(16);
		put(5, 5, LIVE | 5, 5);
		put(6, 5, LOCKED, 0);
		CellGrid.stepGeneration();
		assertEquals(0, CellGrid.cells[5][5].state);
		assertEquals(LOCKED, CellGrid.cells[6][5].state);
		assertEquals(1, CellGrid.activeCount);
	}

	@Test
	public void nearMatchSpreadsAuxAndTheScoreLandsAboveCellBits()
	{ // aux 1 against value 0: score 25, spread to direction 0, the live cell at (2, 1)
		put(1, 1, LIVE, 1);
		put(2, 1, LIVE, 0);
		rolls();
		CellGrid.stepGeneration();
		assertNotEquals(0, CellGrid.cells[2][1].aux);
		// the differing bit is learned, and the score 25 is packed above cellBits
		assertEquals(25 << CellGrid.cellBits, CellGrid.cells[1][1].aux);
		assertEquals(LIVE, CellGrid.cells[1][1].state);

		// aux 7: score 23, no spread
		CellGrid.initialize(16);
		put(1, 1, LIVE, 7);
		put(2, 1, LIVE, 0);
		rolls();
		CellGrid.stepGeneration();
		assertEquals(0, CellGrid.cells[2][1].aux);
		assertEquals(23, CellGrid.cells[1][1].aux >>> CellGrid.cellBits);
	}

	@Test(timeout = 5000)
	public void learningScanEndsWhenTheStartRollIsMinusOne()
	{ // rnd - 61250668 is -1; aux 1 against value 0 is a near match with a live neighbour
		put(1, 1, LIVE, 1);
		put(2, 1, LIVE, 0);
		rolls(61250667);
		CellGrid.stepGeneration();
		assertEquals(25 << CellGrid.cellBits, CellGrid.cells[1][1].aux);
	}

	@Test(timeout = 5000)
	public void ruleTwentySevenActivatesIdleCellsWithTwoOneBits()
	{ CellGrid.rule = 27;
		put(5, 5, LIVE | 3, 0);
		rolls(SPAWN);
		CellGrid.stepGeneration();
		assertEquals(CellGrid.auxMask, CellGrid.cells[5][5].aux);

		CellGrid.initialize(16);
		put(5, 5, LIVE | 1, 0);
		rolls(SPAWN);
		CellGrid.stepGeneration();
		assertEquals(0, CellGrid.cells[5][5].aux);

		// rnd - 145459820 is -1, and sampleMask 0 mutates: the scan ends on bit 15
		CellGrid.initialize(16);
		CellGrid.sampleMask = 0;
		put(5, 5, LIVE | 3, 0);
		rolls(145459819);
		CellGrid.stepGeneration();
		assertEquals(LIVE | 3 | 1 << 15, CellGrid.cells[5][5].state);
	}

	static BufferedImage image;

	// a 128-cell grid, 4-pixel cells, and an image as large as the window's
	static Graphics picture()
	{ CellGrid.initialize(128);
		image = new BufferedImage(513, 513, BufferedImage.TYPE_INT_RGB);
		return image.getGraphics();
	}

	// colour at pixel (dx, dy) of the cell (col, 0) with cellSize 4
	static int pixel(int col, int dx, int dy)
	{ return image.getRGB(col * 4 + dx, dy) & 0xffffff;
	}

	@Test
	public void drawPaintsEachKindOfCellInBothModes()
	{ Graphics graphics = picture();
		put(1, 0, LOCKED, 0);
		put(2, 0, LIVE | FLAG, 0);
		put(3, 0, LIVE, 0);
		put(4, 0, LIVE, 1 | (1 << CellGrid.cellBits));
		CellGrid.draw(graphics);
		assertEquals(0x404040, pixel(0, 1, 1));
		assertEquals(0x000000, pixel(0, 0, 0));
		assertEquals(0xe0e0e0, pixel(1, 1, 1));
		assertEquals(0x00c000, pixel(2, 1, 1));
		assertEquals(0x000000, pixel(2, 2, 2));
		assertEquals(0x0000c0, pixel(3, 1, 1));
		assertEquals(0xffffff, pixel(3, 2, 2));
		assertEquals(0xa00000, pixel(4, 1, 1));

		CellGrid.mode = 1;
		CellGrid.draw(graphics);
		assertEquals(0xe0e0e0, pixel(1, 1, 1));
		assertEquals(0x00e000, pixel(2, 2, 2));
		assertEquals(0x0000e0, pixel(3, 2, 2));
		assertEquals(0xe04000, pixel(4, 1, 1));
	}

	@Test
	public void resetsClearTheGridAndRepaint()
	{ Graphics graphics = picture();
		put(1, 0, LOCKED, 0);
		put(2, 0, LIVE, 0);
		put(3, 0, LIVE, 5);
		CellGrid.draw(graphics);
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, 513, 513);

		CellGrid.resetUnlocked();
		assertTrue(CellGrid.dirty);
		assertEquals(LOCKED, CellGrid.cells[1][0].state);
		assertEquals(LOCKED, CellGrid.nextCells[1][0].state);
		assertEquals(1, occupied());
		assertEquals(0, CellGrid.nextCells[3][0].state | CellGrid.nextCells[3][0].aux);
		CellGrid.draw(graphics);
		assertEquals(0x404040, pixel(3, 1, 1));
		assertEquals(0x404040, pixel(100, 1, 1));
		assertEquals(0xe0e0e0, pixel(1, 1, 1));

		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, 513, 513);
		CellGrid.resetAll();
		assertEquals(0, occupied());
		assertEquals(0, CellGrid.nextCells[1][0].state);
		CellGrid.draw(graphics);
		assertEquals(0x404040, pixel(1, 1, 1));
		assertEquals(0x404040, pixel(100, 1, 1));
	}
}
