package host.console;

import java.beans.PropertyDescriptor;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;

/* Host side of the console's tag stand-ins: hands a tag's string attributes to its JSF component, a #{...}
 * expression as a value binding, any other text as the value of the component's property or attribute. */
public final class TagAttributes {
    private TagAttributes() {
    }

    public static void apply(UIComponent component, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            String name = attribute.getKey();
            String value = attribute.getValue();
            if (UIComponentTag.isValueReference(value)) {
                component.setValueBinding(name,
                        FacesContext.getCurrentInstance().getApplication().createValueBinding(value));
            } else {
                component.getAttributes().put(name, typed(component, name, value));
            }
        }
    }

    private static Object typed(UIComponent component, String name, String value) {
        try {
            for (PropertyDescriptor property : java.beans.Introspector.getBeanInfo(component.getClass())
                    .getPropertyDescriptors()) {
                if (property.getName().equals(name)) {
                    Class<?> type = property.getPropertyType();
                    if (type == boolean.class || type == Boolean.class) {
                        return Boolean.valueOf(value);
                    }
                    if (type == int.class || type == Integer.class) {
                        return Integer.valueOf(value);
                    }
                }
            }
        } catch (java.beans.IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        return value;
    }
}
