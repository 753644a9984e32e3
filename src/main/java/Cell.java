/**
 * One grid position: state holds the value bits, stateFlag and the marker bits (see CellGrid), aux
 * is 0 for an idle cell and otherwise the active value with its last score above cellBits.
 */
public class Cell
{
	public int state, aux;

	public Cell(int state, int aux)
	{ this.state = state;
		this.aux = aux;
	}
}
