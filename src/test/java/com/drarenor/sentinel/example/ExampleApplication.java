/*
 * Example host application for the tests: GET /hello echoes the optional userId, and GET /fail
 * always throws, which the local handler answers with status 500 and a text body.
 */
package com.drarenor.sentinel.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The example host application: adds the starter and enables it in application.properties.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/hello")
    public String hello(@RequestParam(required = false) String userId) {
        // Without userId the reply is "hello null".
        return "hello " + userId;
    }

    @GetMapping("/fail")
    public String fail() {
        throw new IllegalStateException("failed on purpose");
    }

    /**
     * Runs after the Sentinel resolver, which has highest precedence and returns null, so the
     * exception is traced first and still answered here.
     */
    @ExceptionHandler(IllegalStateException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public String handle(IllegalStateException e) {
        return "handled: " + e.getMessage();
    }
}
