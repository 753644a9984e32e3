import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import javax.swing.Timer;

/**
 * The program's start: sets up CellGrid from the arguments, then steps and draws it in a window
 * and plants the cells the user clicks. Everything after setup runs on the AWT event thread, since
 * CellGrid's data is static and shared.
 */
public class CellGridFrame
{
	// CellGrid.draw paints into image, and the canvas shows it whenever it is exposed.
	public static BufferedImage image;
	public static Graphics imageGraphics;
	public static Frame frame;
	public static Canvas canvas;

	public static void main(String[] args)
	{ try
		{ setup(args);
		}
		catch(IllegalArgumentException e)
		{ System.err.println(e.getMessage());
			System.exit(2);
		}
		EventQueue.invokeLater(CellGridFrame::open);
	}

	// args: an optional side (a power of two from 8 to 512, default 128), then NAME=VALUE pairs
	// that set CellGrid's public static int fields. A bad argument throws IllegalArgumentException.
	public static void setup(String[] args)
	{ int side = 128, first = 0;
		if(args.length > 0 && args[0].indexOf('=') < 0)
		{ side = number(args[0]);
			if(side < 8 || side > 512 || (side & (side - 1)) != 0)
			{ throw new IllegalArgumentException("the side must be a power of two from 8 to 512: " + args[0]);
			}
			first = 1;
		}
		CellGrid.initialize(side);
		// The settings go in after initialize, which sets the default sampleMask.
		for(int idx = first; idx < args.length; idx++)
		{ int equals = args[idx].indexOf('=');
			String name = equals < 0 ? args[idx] : args[idx].substring(0, equals);
			int value = number(args[idx].substring(equals + 1));
			try
			{ Field field = CellGrid.class.getField(name);
				if(field.getType() != int.class || !Modifier.isStatic(field.getModifiers()))
				{ throw new NoSuchFieldException(name);
				}
				field.setInt(null, value);
			}
			catch(NoSuchFieldException | IllegalAccessException e)
			{ throw new IllegalArgumentException("CellGrid has no int setting " + name + ": " + args[idx]);
			}
		}
	}

	public static int number(String text)
	{ try
		{ return Integer.parseInt(text);
		}
		catch(NumberFormatException e)
		{ throw new IllegalArgumentException("not a whole number: " + text);
		}
	}

	// Plants at pixel (x, y) by the held buttons in down (InputEvent's ...DOWN_MASK bits): button 3
	// a locked cell, button 1 a live idle cell, and with shift an active one. Both buffers are
	// written, as CellGrid's own writes are.
	public static void plant(int x, int y, int down)
	{ int col = x / CellGrid.cellSize, row = y / CellGrid.cellSize, state, aux = 0;
		if(x < 0 || y < 0 || col >= CellGrid.gridWidth || row >= CellGrid.gridHeight)
		{ return;
		}
		if((down & InputEvent.BUTTON3_DOWN_MASK) != 0)
		{ state = 0x20000000;
		}
		else if((down & InputEvent.BUTTON1_DOWN_MASK) != 0)
		{ // marker bits 28 and 29, random value bits 0..25 and a random stateFlag (bit 26)
			state = 0x30000000 | (CellGrid.random.nextInt() & (CellGrid.bitsMask | CellGrid.stateFlag));
			if((down & InputEvent.SHIFT_DOWN_MASK) != 0)
			{ aux = 1 + CellGrid.random.nextInt(CellGrid.auxMask);
			}
		}
		else
		{ return;
		}
		CellGrid.cells[col][row].state = state;
		CellGrid.cells[col][row].aux = aux;
		CellGrid.nextCells[col][row].state = state;
		CellGrid.nextCells[col][row].aux = aux;
	}

	// one turn of the loop: a generation, its picture and the counts in the title
	public static void step()
	{ CellGrid.stepGeneration();
		CellGrid.draw(imageGraphics);
		frame.setTitle("generation " + CellGrid.generation + ", active " + CellGrid.activeCount + ", idle " + CellGrid.idleCount);
		canvas.repaint();
	}

	public static void open()
	{ int size = CellGrid.canvasSize + 1;
		image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		imageGraphics = image.getGraphics();
		canvas = new Canvas()
		{ public void paint(Graphics graphics)
			{ graphics.drawImage(image, 0, 0, null);
			}
			// no clearing first, so the picture does not flicker
			public void update(Graphics graphics)
			{ paint(graphics);
			}
		};
		canvas.setPreferredSize(new Dimension(size, size));
		MouseAdapter mouse = new MouseAdapter()
		{ public void mousePressed(MouseEvent event)
			{ plant(event.getX(), event.getY(), event.getModifiersEx());
			}
			public void mouseDragged(MouseEvent event)
			{ plant(event.getX(), event.getY(), event.getModifiersEx());
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);

		Button reset = new Button("Reset"), clear = new Button("Clear");
		reset.addActionListener(event -> CellGrid.resetUnlocked());
		clear.addActionListener(event -> CellGrid.resetAll());
		Panel buttons = new Panel();
		buttons.add(reset);
		buttons.add(clear);

		frame = new Frame("generation 0");
		frame.add(canvas, BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter()
		{ public void windowClosing(WindowEvent event)
			{ System.exit(0);
			}
		});
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		// javax.swing.Timer fires on the event thread, with the mouse and the buttons.
		new Timer(20, event -> step()).start();
	}
}
