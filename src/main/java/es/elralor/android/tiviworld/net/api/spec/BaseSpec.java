/*
 * Holds FieldSpec, which pairs a field name with the Java class of its value in two final fields.
 */
package es.elralor.android.tiviworld.net.api.spec;

public interface BaseSpec {

	public static class FieldSpec
	{
		public final String name;
		public final Class<?> type;

		public FieldSpec(String name, Class<?> type)
		{
			this.name = name;
			this.type = type;
		}
	}

}
