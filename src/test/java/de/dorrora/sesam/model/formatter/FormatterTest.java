/*
 * Checks ByteFormatter, TransferRateFormatter and FieldFormatter against exact expected strings,
 * trailing blanks included, so any change to padding or rounding fails here. The default locale is
 * set to US once before all tests and put back afterwards, because the expected numbers use a
 * decimal point.
 */
package de.dorrora.sesam.model.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.dorrora.sesam.model.formatter.FieldFormatter.FieldFormatterType;
import de.dorrora.sesam.model.type.DataSizeFormats;

import java.text.ParsePosition;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Byte, transfer rate and field formatting (numbers in the English locale).
 */
class FormatterTest {

	/**
	 * Holds the default locale found at start, so that restore can put it back for later test
	 * classes in the same JVM.
	 */
	private static Locale saved;

	@BeforeAll
	static void english() {
		saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@AfterAll
	static void restore() {
		Locale.setDefault(saved);
	}

	@Test
	void bytesInDecimalAndBinaryUnits() {
		ByteFormatter bytes = new ByteFormatter();

		assertEquals("512   B  ", bytes.formatBytesAutoRange(512L));
		assertEquals("1.5 MB  ", bytes.formatBytesAutoRange(1_536_000.0));
		assertEquals("1.5 KiB  ", bytes.formatBytesAutoRangeBn(1536L));
		assertEquals("0.1 GB ", bytes.formatInGigaBytes(null, 1.0, true));
		// Decimal units apply here: 1.5 GB parses to 1.5 × 10^9 bytes. The binary MiB that follows
		// multiplies by 1024 twice.
		assertEquals(1.5e9, bytes.parseObject("1.5 GB", new ParsePosition(0)));
		assertEquals(2.0 * 1024 * 1024, bytes.parseObject("2 MiB", new ParsePosition(0)));
	}

	@Test
	void transferRatesParsedAndFormatted() {
		assertEquals(12.5e6, TransferRateFormatter.fromString("12.5MB/s"));
		assertEquals(100 * 1024 / 3600.0, TransferRateFormatter.fromString("100 KiB/h"));
		// A lower-case b means bits: 8 Mb/s is 8,000,000 bits, or 1,000,000 bytes per second.
		assertEquals(1e6, TransferRateFormatter.fromString("8 Mb/s"));
		// Text that cannot be read gives 0.0, whereas blank input gives null.
		assertEquals(0.0, TransferRateFormatter.fromString("fast"));
		assertNull(TransferRateFormatter.fromString(" "));
		assertEquals(2.0 * 1024 * 1024 * 1024 / 3600.0, TransferRateFormatter.fromStringGiBPerHour("2"));

		// 512 bytes/s × 3600 = 1,843,200 bytes per hour, and / 1,048,576 ≈ 1.76, so the result is
		// 1.8 MiB/h. The next line gives 3.6 × 10^9 / 2^30 ≈ 3.35, or 3.4 GiB/h.
		assertEquals("1.8 MiB/h", TransferRateFormatter.toBestFittingMegaBytes(512.0));
		assertEquals("3.4 GiB/h", TransferRateFormatter.toBestFittingMegaBytes(1_000_000.0));
		// In decimal units, 950,000 × 3600 = 3.42 × 10^9 bytes per hour, which shows as 3.4 GB/h.
		assertEquals("3.4 GB/h", TransferRateFormatter.toAutoDecimalPerHour(950_000.0, true));
	}

	@Test
	void fieldsFormattedByType() {
		FieldFormatter size = new FieldFormatter(FieldFormatterType.SIZE);
		assertEquals("1.5 MB  ", size.format(1_536_000L));
		// A size of -1 formats as an empty string.
		assertEquals("", size.format(-1L));
		size.setDefaultDataSize(DataSizeFormats.BINARY.name);
		assertEquals("1.5 KiB  ", size.format(1536L));

		assertEquals("Yes", new FieldFormatter(FieldFormatterType.YES).format(Boolean.TRUE));
		assertEquals("Off", new FieldFormatter(FieldFormatterType.ON).format(Boolean.FALSE));
		assertEquals("2024-03-01 10:20", new FieldFormatter(FieldFormatterType.DATE).format("2024-03-01 10:20:30"));
		assertEquals("10:20", new FieldFormatter(FieldFormatterType.TIME).format("2024-03-01 10:20:30"));
		assertEquals("1.8 MiB/h", new FieldFormatter(FieldFormatterType.RATE).format(512.0));
		assertEquals("", new FieldFormatter(FieldFormatterType.NODEC).format(null));
	}
}
