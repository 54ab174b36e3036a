/*
 * Reads the R.xml.lista_cartones resource with a pull parser and builds one Carton per carton
 * element, holding its identificador attribute and three rows of numbers. Opening tags create the
 * card, text events gather numbers, and closing row tags copy the gathered numbers into the
 * matching row. The resulting list is published to Carton.CARTONES each time a card is added.
 */
package es.valrelor.sonobingo.juego;

import android.content.Context;
import android.content.res.XmlResourceParser;

import es.valrelor.sonobingo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
	// names of the XML tags
	public static final String CARTON = "carton";
	public static final String FILA1 = "fila1";
	public static final String FILA2 = "fila2";
	public static final String FILA3 = "fila3";
	
	/**
	 * addCarton appends each finished card here, and the same list object is assigned to
	 * Carton.CARTONES.
	 */
	List<Carton> cartones = null;
	Carton currentCarton  = null;

	//Context
	Context mContext;

	public XMLParser(Context context){
		mContext = context;
	}

	/*
	 *Cargar documento XML según su id de recurso XML
	 */
	public void loadXMLResourceParser() throws IOException, XmlPullParserException {
		try {
			List<Integer> fila1 = new ArrayList<Integer>();
			List<Integer> fila2 = new ArrayList<Integer>();
			List<Integer> fila3 = new ArrayList<Integer>();
			List<Integer> num   = new ArrayList<Integer>();

			XmlResourceParser xrp = mContext.getResources().getXml(R.xml.lista_cartones);
			// Moves off the initial position before the first event type is read.
			xrp.next();
			int eventType = xrp.getEventType();
			int numeroCarton = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					cartones = new ArrayList<Carton>();
					System.out.println("Start document");
					break;
				case XmlPullParser.START_TAG:
					String tagName = xrp.getName();
					// An opening carton tag creates the current card; opening row tags do nothing,
					// as rows are built when their closing tags arrive.
					if (tagName.equalsIgnoreCase(CARTON)) {
						currentCarton = new Carton();
						numeroCarton = Integer.valueOf(readCarton(xrp));
					}
					else if (tagName.equalsIgnoreCase(FILA1)){
					}
					else if (tagName.equalsIgnoreCase(FILA2)){
					}
					else if (tagName.equalsIgnoreCase(FILA3)){
					}
					break;
				case XmlPullParser.TEXT:
					// Each text event must hold a single integer, otherwise NumberFormatException
					// is thrown; for example, texts 3, 15 and 27 inside fila1 give [3, 15, 27]
					// when fila1 closes.
					num.add(Integer.valueOf(xrp.getText()));
					break;
				case XmlPullParser.END_TAG:
					String tag = xrp.getName();
					if (tag.equalsIgnoreCase(FILA1)){
						//En este caso, hay que crear una copia de la lista
						//Para que no machaque los datos
						//Cuando usas .clear() la lista a donde se añade sigue apuntando
						//a la misma que la que contenia anteriormente
						fila1 = readRow1(new ArrayList<Integer>(num));
						num.clear();
					}
					if (tag.equalsIgnoreCase(FILA2)){
						fila2 = readRow2(new ArrayList<Integer>(num));
						num.clear();
					}
					if (tag.equalsIgnoreCase(FILA3)){
						fila3 = readRow3(new ArrayList<Integer>(num));
						num.clear();
					}
					// The finished card is added with whatever rows were set inside it.
					if (tag.equalsIgnoreCase(CARTON)) {
						addCarton(currentCarton);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					System.out.println("End document");
					break;
				}

				eventType = xrp.next();
			}
			xrp.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private String readCarton(XmlPullParser parser){
		// If the attribute is missing, Integer.valueOf(null) throws NumberFormatException.
		String strId = parser.getAttributeValue(null, "identificador");
		currentCarton.setIdentificador(Integer.valueOf(strId));
		return strId;
	}

	private List readRow1(List<Integer> list){
		currentCarton.setFila1(list);
		return list;
	}

	private List readRow2(List<Integer> list){
		currentCarton.setFila2(list);
		return list;
	}

	private List readRow3(List<Integer> list){
		currentCarton.setFila3(list);
		return list;
	}

	private Carton addCarton(Carton carton){
		cartones.add(carton);
		
		//La lista de cartones leidos se publica en la variable estatica CARTONES
		Carton.CARTONES = cartones;
		
		// This copy is built only so its fields can be printed.
		Carton cartonClon = new Carton(carton.getIdentificador(), carton.getFila1(), carton.getFila2(), carton.getFila3());
		System.out.println("idCarton: " + cartonClon.getIdentificador());
		System.out.println("Fila1: " + cartonClon.getFila1());
		System.out.println("Fila2: " + cartonClon.getFila2());
		System.out.println("Fila3: " + cartonClon.getFila3());
		
		return carton;
	}		
	
	private void printCartones(List<Carton> cartones){
		// Prints the list size once for each card.
		for(int i = 0; i < cartones.size(); i++) {
			System.out.println("tamaño cartones: " + cartones.size());
		}
	}
}
