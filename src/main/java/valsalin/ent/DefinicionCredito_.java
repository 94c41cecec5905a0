/*
 * Static metamodel for DefinicionCredito, extending DefinicionCuenta_ so typed queries also reach
 * inherited attributes. Attribute names follow the fields, not the accessors: tasamora rather than
 * TasaMora, idperiodoc and idperiodoi for the capital and interest periods, redondeoc for the
 * rounding amount, and tipog as the raw Integer rather than TipoGarantia.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DefinicionCredito.class)
public class DefinicionCredito_ extends DefinicionCuenta_  { 

    public static volatile SingularAttribute<DefinicionCredito, Double> tasamora;
    public static volatile SingularAttribute<DefinicionCredito, PeriodoAmortizacion> idperiodoi;
    public static volatile SingularAttribute<DefinicionCredito, Double> redondeoc;
    /**
     * idperiodoc and idperiodoi share the PeriodoAmortizacion type, so the compiler cannot catch a
     * query that picks the wrong one.
     */
    public static volatile SingularAttribute<DefinicionCredito, PeriodoAmortizacion> idperiodoc;
    public static volatile SingularAttribute<DefinicionCredito, Integer> tipog;
    public static volatile SingularAttribute<DefinicionCredito, OrigenFondos> idorigen;
    public static volatile SingularAttribute<DefinicionCredito, String> contrato;
    public static volatile SingularAttribute<DefinicionCredito, MetodoMorosidad> idmorosidad;
    public static volatile SingularAttribute<DefinicionCredito, String> garantia;
    public static volatile SingularAttribute<DefinicionCredito, DestinoFondos> iddestino;
    public static volatile SingularAttribute<DefinicionCredito, MetodoAmortizacion> idamortizacion;
    public static volatile SingularAttribute<DefinicionCredito, Double> tasai2;
    public static volatile SingularAttribute<DefinicionCredito, Double> tasai3;
    public static volatile SingularAttribute<DefinicionCredito, GruposCredito> idgrupo;

}
