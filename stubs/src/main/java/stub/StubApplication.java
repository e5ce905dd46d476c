// Part of the stand-in for the app's backend (stubs/), not the real server.
// Entry point, request log, and the mapping of errors to JSON bodies.
package stub;

import jakarta.servlet.FilterChain;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.filter.OncePerRequestFilter;

import static stub.State.m;

@SpringBootApplication
public class StubApplication {
    public static void main(String[] args) {
        System.setProperty("java.awt.headless", "true");
        SpringApplication.run(StubApplication.class, args);
    }

    /** Logs every request line (passwords masked) with its status and time. */
    @Component @Order(Ordered.HIGHEST_PRECEDENCE)
    static class RequestLog extends OncePerRequestFilter {
        @Override
        protected void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain) throws java.io.IOException, jakarta.servlet.ServletException {
            long t0 = System.currentTimeMillis();
            String q = req.getQueryString();
            String line = req.getMethod() + " " + req.getRequestURI() + (q == null ? "" : "?" + q.replaceAll("(?i)(password=)[^&]*", "$1***"));
            try { chain.doFilter(req, res); }
            finally { State.log.info("{} -> {} ({} ms)", line, res.getStatus(), System.currentTimeMillis() - t0); }
        }
    }

    @RestControllerAdvice
    static class Errors {
        @ExceptionHandler(State.ApiException.class)
        ResponseEntity<Object> api(State.ApiException e) {
            var b = ResponseEntity.status(e.status);
            if (e.status == 401) b.header("WWW-Authenticate", "Bearer realm=\"oauth2_resource\", error=\"invalid_token\"");
            return b.body(e.body);
        }
        @ExceptionHandler(HttpMessageNotReadableException.class)
        ResponseEntity<Object> unreadable(HttpMessageNotReadableException e) {
            return ResponseEntity.badRequest().body(m("msg", "Requête invalide : corps JSON illisible"));
        }
    }
}
