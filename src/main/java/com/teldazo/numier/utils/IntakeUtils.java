package com.teldazo.numier.utils;

import android.app.Activity;

import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.models.Subproduct;
import com.teldazo.numier.models.SubproductSeling;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ticket lines (Detalle) for a plain product, a product with subproducts (Seling) and a
 * menu (Menu), and hands each one to TicketFragment.addAndUpdate of the Cash activity.
 */
public class IntakeUtils {

	/**
	 * Plain product at the given rate. A product that asks its price enters at price 0 (the till
	 * asks the price afterwards); one sold by weight gets a decimal quantity.
	 */
	public static void generateIntake(Activity context, Product product, int quantity, String numOrden, int rate, boolean sumar) {

		double price = product.getAsk_price() == 1 ? 0 : product.getRate(rate);

		Detalle detalle = new Detalle(product.getId(), product.getName(), quantity, price, quantity * price,
				String.valueOf(rate), "", 0, 0, new ArrayList<Subproduct>(), numOrden);
		detalle.setDecimalQuantity(product.getAsk_weight() == 1);

		((Cash) context).getTicketFragment().addAndUpdate(detalle, sumar);
	}

	/**
	 * Product built in Seling from its SELING_SUBPRODUCT rows: the unchecked bases go in the
	 * subproduct list ("Sin ..."), each extra is repeated counter times and the checked optional is
	 * kept. Unit price = rate price + kept bases + extras x counter + optional. The rows are deleted
	 * afterwards.
	 */
	public static void generateIntakeSeling(Activity context, Product product, int quantity, String numOrden, int rate, boolean sumar, String option) {

		Database db = new Database(context, "NUMIER", null, Database.versionDB);
		SelingSubproductCrud selingCrud = new SelingSubproductCrud(db);

		double price = product.getRate(rate);

		List<Subproduct> bases = new ArrayList<Subproduct>();
		for (SubproductSeling s : selingCrud.getSeling(product.getId(), "B")) {
			if (s.isChecked()) {
				price += s.getPrice();
			} else {
				bases.add(new Subproduct(Integer.parseInt(s.getIdSubproduct()), s.getName(), s.getPrice()));
			}
		}

		List<Subproduct> extras = new ArrayList<Subproduct>();
		for (SubproductSeling s : selingCrud.getSeling(product.getId(), "E")) {
			for (int i = 0; i < s.getCounter(); i++) {
				extras.add(new Subproduct(Integer.parseInt(s.getIdSubproduct()), s.getName(), s.getPrice()));
				price += s.getPrice();
			}
		}

		List<Subproduct> opcional = new ArrayList<Subproduct>();
		for (SubproductSeling s : selingCrud.getSeling(product.getId(), "O")) {
			if (s.isChecked()) {
				opcional.add(new Subproduct(Integer.parseInt(s.getIdSubproduct()), s.getName(), s.getPrice()));
				price += s.getPrice();
			}
		}

		Detalle detalle = new Detalle(product.getId(), product.getName(), quantity, price, quantity * price,
				String.valueOf(rate), option, 0, 0, bases, numOrden);
		detalle.setListSubProductsExtra(extras);
		detalle.setListSubProductsOpcional(opcional);

		selingCrud.deleteSeling(product.getId());

		((Cash) context).getTicketFragment().addAndUpdate(detalle, sumar);
	}

	/**
	 * Lines of a menu. isPlato true: a chosen dish (quantity = its counter, price 0, order
	 * numPlato + "º"). false: the menu line itself (quantity = number of menus).
	 * haveRate and rateExtra are the extras "haveRate" and "rate" that CashFragment puts when it
	 * opens Menu: haveRate tells that the ticket has a rate and rateExtra is that rate as text. The
	 * menu line is priced at rateExtra, or at rate 1 when there is none.
	 */
	public static void generateIntakeMenu(Activity context, Product product, int quantity, String numOrden, int rate,
			boolean isPlato, int numPlato, boolean haveRate, String rateExtra, boolean sumar) {

		double price = 0;

		if (isPlato) {
			numOrden = numPlato + "º";
		} else {
			price = product.getRate(haveRate ? Integer.parseInt(rateExtra) : 1);
		}

		Detalle detalle = new Detalle(product.getId(), product.getName(), quantity, price, quantity * price,
				String.valueOf(rate), "", 0, 0, new ArrayList<Subproduct>(), numOrden);

		((Cash) context).getTicketFragment().addAndUpdate(detalle, sumar);
	}

}
