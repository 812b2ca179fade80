package au.com.mitenor.aglenergydev.view.meterread.model

import au.com.mitenor.aglenergydev.data.meterread.model.Meter

/*
    Accepts a list of meters and creates a header section for each meter
            followed by a section for each of its registers
 */
object MultiMeterReadSectionMapper {
    /**
     * For meters A(r1, r2) and B(r3) the result is Header A, Register r1, Register r2, Header B,
     * Register r3; no Help section is added here.
     */
    fun map(meters: List<Meter>
    ): List<MeterSection> {
        val sections: MutableList<MeterSection> =
            mutableListOf()
        meters.forEach { meter ->
            sections.add(MeterSection.Header(meter.id))
            meter.registers.forEach { register ->
                sections.add(MeterSection.Register(meterNumber = meter.id,
                        register = register))
            }
        }
        // An empty meter list gives an empty list, and a meter without registers still gets its
        // header.
        return sections
    }
}
