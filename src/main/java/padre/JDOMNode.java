package padre;

import org.jdom.Element;

/**
 * Implemented by types that can describe themselves as a JDOM XML element.
 */
interface JDOMNode {
	/**
	 * @return the XML JDOM node for this interface
	 */
	public abstract Element getNode();
}
