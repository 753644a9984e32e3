/*
 * Checks CellGridFrame's argument parsing and mouse planting against CellGrid's static state. Each
 * test calls setup, which reinitializes the grid, and the @After method restores the settings that
 * setup can leave changed. The refusal test also runs the real main in a separate JVM to see its
 * exit status and error output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.InputEvent;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class CellGridFrameTest
{
	/**
	 * Reflective writes from setup persist in CellGrid's static fields across tests; sampleMask
	 * needs no reset because initialize restores it.
	 */
	@After
	public void defaults()
	{ CellGrid.mode = 0;
		CellGrid.rule = 26;
	}

	@Test
	public void argumentsSetTheSideAndTheSettings()
	{ CellGridFrame.setup(new String[] { "16", "mode=1", "rule=27", "sampleMask=0" });
		assertEquals(16, CellGrid.gridWidth);
		assertEquals(32, CellGrid.cellSize);
		assertEquals(1, CellGrid.mode);
		assertEquals(27, CellGrid.rule);
		assertEquals(0, CellGrid.sampleMask);
	}

	@Test
	public void badArgumentsAreRefused() throws Exception
	{ String[][] bad = { { "nosuch=1" }, { "rule=x" }, { "100" }, { "16", "stateFlag=1" }, { "16", "palette=1" } };
		for(String[] args : bad)
		{ try
			{ CellGridFrame.setup(args);
				fail("accepted " + String.join(" ", args));
			}
			catch(IllegalArgumentException expected)
			{ 
			}
		}
		// the program itself ends with one line on stderr and a non-zero exit
		Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "CellGridFrame", "nosuch=1").start();
		// Stderr is read to its end before waitFor, so the child cannot stall on a full pipe.
		String error = new String(process.getErrorStream().readAllBytes()).trim();
		assertNotEquals(0, process.waitFor());
		assertTrue(error, error.contains("nosuch") && !error.contains("\n"));
	}

	@Test
	public void mousePlantsEachKindOfCell()
	{ CellGridFrame.setup(new String[] { "16" });
		// pixel (40, 70) is column 1, row 2 with 32-pixel cells
		CellGridFrame.plant(40, 70, InputEvent.BUTTON1_DOWN_MASK);
		Cell cell = CellGrid.cells[1][2];
		// Masking out the random value bits and stateFlag leaves just marker bits 28 and 29.
		assertEquals(0x30000000, cell.state & ~(CellGrid.bitsMask | CellGrid.stateFlag));
		assertEquals(0, cell.aux);
		assertEquals(cell.state, CellGrid.nextCells[1][2].state);

		CellGridFrame.plant(40, 70, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		assertEquals(0x30000000, cell.state & ~(CellGrid.bitsMask | CellGrid.stateFlag));
		assertNotEquals(0, cell.aux);
		assertEquals(0, cell.aux & ~CellGrid.auxMask);
		assertEquals(cell.aux, CellGrid.nextCells[1][2].aux);

		CellGridFrame.plant(40, 70, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(0x20000000, cell.state);
		assertEquals(0, cell.aux);
		assertEquals(0x20000000, CellGrid.nextCells[1][2].state);
		assertEquals(0, CellGrid.nextCells[1][2].aux);

		// the edge line at pixel 512 and points left of the grid are ignored
		CellGridFrame.plant(512, 70, InputEvent.BUTTON3_DOWN_MASK);
		CellGridFrame.plant(-1, 70, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(0, CellGrid.cells[0][2].state);
	}
}
