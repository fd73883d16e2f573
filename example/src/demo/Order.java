/*
 * Marks Order for generation of demo.view.OrderView by its script.
 */
package demo;

import com.lx.processor.annotation.AptProxy;

@AptProxy(packageName = "demo.view", className = "OrderView")
public class Order {
    private long id;
}
